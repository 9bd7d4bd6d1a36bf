package me.lanmezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose background is a {@link ShadowDrawable}, set and reset by the caller.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives this frame a shadowed background of the given shape ({@link ShadowDrawable#SHAPE_ROUND}
     * or {@link ShadowDrawable#SHAPE_CIRCLE}).
     */
    public void setShadowDrawable(int shape, int bgColor, int shapeRadius, int shadowColor, int shadowRadius,
                                  int offsetX, int offsetY) {
        ShadowDrawable.apply(this, new ShadowDrawable(shape, bgColor, shapeRadius, shadowColor, shadowRadius,
                offsetX, offsetY));
    }
}
