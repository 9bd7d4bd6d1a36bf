package me.lanmezo.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * A filled shape with a soft shadow around it. The shape is inset from the bounds by the shadow
 * radius, shifted by the shadow offset the other way so the shadow stays inside the bounds; the
 * drawable's padding keeps a view's content on the shape.
 */
public class ShadowDrawable extends Drawable {

    /** A rectangle with rounded corners of the shape radius. */
    public static final int SHAPE_ROUND = 1;
    /** A circle as large as fits. */
    public static final int SHAPE_CIRCLE = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mShape;
    private final int mShapeRadius;
    private final int mShadowRadius;
    private final int mOffsetX;
    private final int mOffsetY;

    public ShadowDrawable(int shape, int bgColor, int shapeRadius, int shadowColor, int shadowRadius,
                          int offsetX, int offsetY) {
        mShape = shape;
        mShapeRadius = shapeRadius;
        mShadowRadius = shadowRadius;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mPaint.setColor(bgColor);
        mPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    /**
     * Gives the view a rounded-rectangle background with a shadow. The view draws in software,
     * which shadows of shapes need on older systems.
     */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        apply(view, new ShadowDrawable(SHAPE_ROUND, bgColor, shapeRadius, shadowColor, shadowRadius,
                offsetX, offsetY));
    }

    static void apply(View view, ShadowDrawable drawable) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRect.set(bounds.left + mShadowRadius - mOffsetX, bounds.top + mShadowRadius - mOffsetY,
                bounds.right - mShadowRadius - mOffsetX, bounds.bottom - mShadowRadius - mOffsetY);
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(mShadowRadius - mOffsetX, mShadowRadius - mOffsetY, mShadowRadius + mOffsetX,
                mShadowRadius + mOffsetY);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mShape == SHAPE_CIRCLE) {
            float radius = Math.min(mRect.width(), mRect.height()) / 2;
            canvas.drawCircle(mRect.centerX(), mRect.centerY(), radius, mPaint);
        } else {
            canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
