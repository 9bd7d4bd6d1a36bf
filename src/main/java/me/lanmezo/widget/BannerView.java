package me.lanmezo.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import me.lanmezo.widget.adapter.ViewAdapter;

/**
 * A pager of banner views that moves on to the next page every few seconds while it is attached
 * to a window, going back to the first after the last. A touch restarts the wait.
 */
public class BannerView extends ViewPager {

    private static final long INTERVAL_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count);
            }
            mHandler.postDelayed(this, INTERVAL_MS);
        }
    };
    private boolean mAttached;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given views as the pages, from the first.
     */
    public void setViews(List<View> views) {
        setAdapter(new ViewAdapter(views));
        restart();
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mNext);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restart();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void restart() {
        mHandler.removeCallbacks(mNext);
        if (mAttached) {
            mHandler.postDelayed(mNext, INTERVAL_MS);
        }
    }
}
