/*
 * Keeps one selected child in a LinearLayout. After inflation, each child gets a click listener
 * bound to its index. setCurrentItem stores an index and sets selected on only the child at that
 * index, clearing all the others. A click on another child saves the old index, selects the new
 * one and only then calls the listener.
 */
package me.lanmezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of {@link BottomBarItem} children of which one, the current item, is selected; it starts
 * as the first. Tapping another item makes it current and tells the listener;
 * {@link #setCurrentItem} changes the current item without telling it.
 */
public class BottomBarLayout extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem item, int previousPosition, int currentPosition);
    }

    private int mCurrentItem;
    private OnItemSelectedListener mOnItemSelectedListener;

    public BottomBarLayout(Context context) {
        super(context);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation get listeners; children added later can be selected
        // through setCurrentItem but not by tapping.
        for (int i = 0; i < getChildCount(); i++) {
            // The index is copied to a final local so each listener keeps its own position instead
            // of the changing loop variable.
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the current item does nothing, so the listener never receives equal
                    // previous and current positions.
                    if (position == mCurrentItem) {
                        return;
                    }
                    int previous = mCurrentItem;
                    setCurrentItem(position);
                    if (mOnItemSelectedListener != null) {
                        // The cast requires the tapped child to be a BottomBarItem; any other view
                        // throws ClassCastException here.
                        mOnItemSelectedListener.onItemSelected((BottomBarItem) v, previous, position);
                    }
                }
            });
        }
        // Marks the starting item (index 0 unless set before) selected now that the children
        // exist.
        setCurrentItem(mCurrentItem);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * There is no range check: 5 in a row of four children stores 5 and leaves all four
     * unselected.
     */
    public void setCurrentItem(int position) {
        mCurrentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
