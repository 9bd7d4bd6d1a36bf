/*
 * Cycles through TextView children of a ViewAnimator. startWithList rebuilds one single-line text
 * per string. A main-thread Handler runs mNext every three seconds to call showNext, whose slide
 * animations push the old line up and out while the new one rises from below. restart is where the
 * cycle gets scheduled: it drops any pending post first, then posts only while attached and when
 * there are at least two lines. Detaching removes the post.
 */
package me.lanmezo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

/**
 * Shows one line of a list at a time; every few seconds, while it is attached to a window, the
 * next line scrolls up into place, after the last comes the first again. A tap reports the line
 * shown.
 */
public class MarqueeView extends ViewAnimator {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private static final long INTERVAL_MS = 3000;
    private static final int ANIMATION_MS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The runnable reposts itself after each step, so a single post keeps the cycle going until
     * removeCallbacks stops it.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            showNext();
            mHandler.postDelayed(this, INTERVAL_MS);
        }
    };
    private OnItemClickListener mOnItemClickListener;
    private boolean mAttached;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The new line enters from one height below (1) to its place (0), and the old one leaves
        // from its place to one height above (-1).
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && getCurrentView() != null) {
                    // Children are added in list order, so getDisplayedChild is the index of the
                    // shown line in the list given to startWithList.
                    mOnItemClickListener.onItemClick(getDisplayedChild(), (TextView) getCurrentView());
                }
            }
        });
    }

    /**
     * Replaces the lines with the given ones and starts from the first.
     */
    public void startWithList(List<String> lines) {
        // Old lines are removed before the new ones are added, so child indexes match the new
        // list.
        removeAllViews();
        for (String line : lines) {
            TextView textView = new TextView(getContext());
            textView.setText(line);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // MATCH_PARENT makes each line fill the view, so one slide moves by exactly one line's
            // height.
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        restart();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    private void restart() {
        mHandler.removeCallbacks(mNext);
        // Removing before posting keeps at most one pending post, even when startWithList and
        // attach both call restart; with fewer than two lines nothing is scheduled.
        if (mAttached && getChildCount() > 1) {
            mHandler.postDelayed(mNext, INTERVAL_MS);
        }
    }

    /**
     * RELATIVE_TO_SELF multiplies fromY and toY by the animated view's height; on a 40 px line, 1f
     * to 0f moves it from 40 px below to its place.
     */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_MS);
        return animation;
    }
}
