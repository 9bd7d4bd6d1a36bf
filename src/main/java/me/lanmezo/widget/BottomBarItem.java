package me.lanmezo.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * One tab of a {@link BottomBarLayout}: a text view whose title is its text and whose icon is a
 * compound drawable (for example {@code android:drawableTop}). The layout marks the current tab
 * selected, so selector drawables and colours keyed on {@code state_selected} show it.
 */
public class BottomBarItem extends AppCompatTextView {

    public BottomBarItem(Context context) {
        super(context);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
