package me.lanmezo.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A frame with four states: content, loading, empty and error. The content is whatever children
 * are added to it (in XML or by code); the other states are views this layout adds on top while
 * the content is hidden. Each state view is a layout given by {@link #setLoadView},
 * {@link #setEmptyView} or {@link #setErrorView}, or by default a ProgressBar (loading) or a
 * centred text (empty, error), made when first shown.
 * <p>
 * Leaving the content hides each content child and remembers its visibility; coming back
 * restores it, so children the caller hid stay hidden; content added meanwhile waits hidden. It
 * starts in the content state. Call it on the main thread.
 */
public class LoadLayout extends FrameLayout {

    private static final int CONTENT = 0;
    private static final int LOADING = 1;
    private static final int EMPTY = 2;
    private static final int ERROR = 3;

    private static final String DEFAULT_EMPTY_TEXT = "暂无数据";
    private static final String DEFAULT_ERROR_TEXT = "加载失败";

    private final int[] layoutIds = new int[4];
    private final View[] stateViews = new View[4];
    private final Map<View, Integer> contentVisibility = new IdentityHashMap<>();
    private int state = CONTENT;

    public LoadLayout(Context context) {
        super(context);
    }

    public LoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the layouts of the loading, empty and error states.
     */
    public void setLoadView(@LayoutRes int loadingLayoutId, @LayoutRes int emptyLayoutId,
                            @LayoutRes int errorLayoutId) {
        setStateLayout(LOADING, loadingLayoutId);
        setStateLayout(EMPTY, emptyLayoutId);
        setStateLayout(ERROR, errorLayoutId);
    }

    public void setEmptyView(@LayoutRes int layoutId) {
        setStateLayout(EMPTY, layoutId);
    }

    public void setErrorView(@LayoutRes int layoutId) {
        setStateLayout(ERROR, layoutId);
    }

    public void showContentView() {
        show(CONTENT);
    }

    public void showLoadingView() {
        show(LOADING);
    }

    public void showEmptyView() {
        show(EMPTY);
    }

    public void showErrorView() {
        show(ERROR);
    }

    private void setStateLayout(int which, int layoutId) {
        if (layoutIds[which] == layoutId && stateViews[which] != null) {
            return;
        }
        layoutIds[which] = layoutId;
        View old = stateViews[which];
        stateViews[which] = null;
        if (old != null) {
            removeView(old);
        }
        if (state == which) {
            // the state on screen takes its new look at once
            addView(stateView(which));
        }
    }

    private void show(int which) {
        if (state == which) {
            return;
        }
        if (state == CONTENT) {
            hideContent();
        } else {
            View current = stateViews[state];
            if (current != null) {
                removeView(current);
            }
        }
        state = which;
        if (which == CONTENT) {
            restoreContent();
        } else {
            addView(stateView(which));
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (state != CONTENT && !isStateView(child)) {
            // content added while another state shows waits hidden for showContentView
            contentVisibility.put(child, child.getVisibility());
            child.setVisibility(GONE);
        }
    }

    private void hideContent() {
        contentVisibility.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isStateView(child)) {
                contentVisibility.put(child, child.getVisibility());
                child.setVisibility(GONE);
            }
        }
    }

    private void restoreContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer visibility = contentVisibility.get(child);
            if (visibility != null) {
                child.setVisibility(visibility);
            }
        }
        contentVisibility.clear();
    }

    private boolean isStateView(View view) {
        for (View stateView : stateViews) {
            if (stateView == view) {
                return true;
            }
        }
        return false;
    }

    private View stateView(int which) {
        View view = stateViews[which];
        if (view == null) {
            view = layoutIds[which] != 0 ? inflateState(layoutIds[which]) : defaultStateView(which);
            stateViews[which] = view;
        }
        return view;
    }

    private View inflateState(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LayoutParams && ((LayoutParams) params).gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            // a state layout smaller than the frame sits in its middle
            ((LayoutParams) params).gravity = Gravity.CENTER;
        }
        return view;
    }

    private View defaultStateView(int which) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        View view;
        if (which == LOADING) {
            view = new ProgressBar(getContext());
        } else {
            TextView text = new TextView(getContext());
            text.setText(which == EMPTY ? DEFAULT_EMPTY_TEXT : DEFAULT_ERROR_TEXT);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        view.setLayoutParams(params);
        return view;
    }
}
