package com.prilevik.reciteword.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.FrameLayout
import com.prilevik.reciteword.R
import me.lanmezo.libs.util.SizeUtils

/**
 * A rounded bubble (accent blue bg_4d until setBubbleBgColor; its text is white) with a
 * triangular pointer on its top (direction 2) or bottom (direction 4) edge; any other direction
 * draws no pointer. The pointer takes its height from the bubble's side, and that much padding is
 * added on that side so the content stays inside the body.
 */
class BubbleLayout : FrameLayout {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rect = RectF()
    private val radius = SizeUtils.dp2px(6f).toFloat()
    private val triangleHeight = SizeUtils.dp2px(8f)
    private val triangleWidth = SizeUtils.dp2px(16f)
    private var direction = 0
    private var offset = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.color = ContextCompat.getColor(context, R.color.bg_4d)
        setWillNotDraw(false)
    }

    fun setTriangleDirection(direction: Int) {
        val top = paddingTop - pointerHeight(this.direction, TOP) + pointerHeight(direction, TOP)
        val bottom = paddingBottom - pointerHeight(this.direction, BOTTOM) + pointerHeight(direction, BOTTOM)
        this.direction = direction
        setPadding(paddingLeft, top, paddingRight, bottom)
        invalidate()
    }

    /**
     * Moves the pointer this many px right of the centre (left when negative); it stays clear
     * of the rounded corners.
     */
    fun setTriangleOffset(offset: Int) {
        this.offset = offset
        invalidate()
    }

    fun setBubbleBgColor(@ColorRes color: Int) {
        paint.color = ContextCompat.getColor(context, color)
        invalidate()
    }

    private fun pointerHeight(direction: Int, side: Int): Int {
        return if (direction == side) triangleHeight else 0
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        rect.set(0f, pointerHeight(direction, TOP).toFloat(), w, h - pointerHeight(direction, BOTTOM))
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        if (direction == TOP || direction == BOTTOM) {
            val half = triangleWidth / 2f
            val centre = (w / 2 + offset).coerceIn(radius + half, (w - radius - half).coerceAtLeast(radius + half))
            val base = if (direction == TOP) rect.top else rect.bottom
            val tip = if (direction == TOP) 0f else h
            path.moveTo(centre - half, base)
            path.lineTo(centre, tip)
            path.lineTo(centre + half, base)
            path.close()
        }
        canvas.drawPath(path, paint)
    }

    companion object {
        private const val TOP = 2
        private const val BOTTOM = 4
    }
}
