/*
 * Draws a grid for a histogram. The outer horizontal LinearLayout holds a HorizontalScrollView
 * that wraps a RollingView, and the RollingView paints the cell grid. The outer view paints one
 * dashed vertical line at its left padding edge. Both classes size everything from their own copy
 * of a 28dp cell edge, so the outer 20-by-12-cell box and the inner 20-by-10-cell grid stay in
 * step.
 */
package com.prilevik.reciteword.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.prilevik.reciteword.R
import me.lanmezo.libs.util.SizeUtils

/**
 * 直方图
 */

class HistogramView : LinearLayout {
    /**
     * Dashed stroke for the single line the outer view draws in its onDraw.
     */
    private var mPaint: Paint? = null
    private val size = SizeUtils.dp2px(28f).toFloat()

    /**
     * A fixed-size grid view. Its one Paint is changed between dashed and solid before each line
     * is drawn.
     */
    class RollingView : View {
        private var mPaint: Paint? = null
        private val size = SizeUtils.dp2px(28f).toFloat()

        constructor(context: Context) : this(context, null)
        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
            mPaint = Paint()
            // Clears any state on the fresh Paint before the stroke settings below are applied.
            mPaint!!.reset()
            mPaint!!.style = Paint.Style.STROKE
            mPaint!!.color = ContextCompat.getColor(context, R.color.line_be)
            mPaint!!.strokeWidth = SizeUtils.dp2px(.5f).toFloat()
            mPaint!!.isAntiAlias = true
            setBackgroundResource(R.color.bg_f6)
        }

        //直方图小方格的边长
        fun getSize(): Float {
            return this.size
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // Ignores the parent's specs. The extra 1dp in height leaves room for the bottom line,
            // drawn at 10 * size plus half the 0.5dp stroke.
            setMeasuredDimension(20.toFloat().times(size).toInt(),
                    10.toFloat().times(size).toInt() + SizeUtils.dp2px(1f))
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            for (j in 0..10) {//画横线
                val h_path = Path()
                // The half-stroke offset keeps the line at j = 0 from being half clipped off the
                // top edge.
                h_path.moveTo(0f, j.toFloat().times(size).plus(mPaint!!.strokeWidth / 2))
                h_path.lineTo(width.toFloat(), j.toFloat().times(size).plus(mPaint!!.strokeWidth / 2))
                // The path effect is set on every pass because the Paint is shared. Without the
                // else branch, every line after the solid one would stay solid.
                if (j == 10) {
                    mPaint!!.pathEffect = null
                } else {
                    mPaint!!.pathEffect = DashPathEffect(floatArrayOf(8f, 8f), 0f)
                }
                canvas.drawPath(h_path, mPaint)
            }
            // 21 lines bound 20 columns; as above, line 10 is solid and the rest dashed.
            for (j in 0..20) {//画竖线
                val v_path = Path()
                v_path.moveTo(j.toFloat().times(size).plus(mPaint!!.strokeWidth / 2), 0f)
                v_path.lineTo(j.toFloat().times(size).plus(mPaint!!.strokeWidth / 2), height.toFloat())
                if (j == 10) {
                    mPaint!!.pathEffect = null
                } else {
                    mPaint!!.pathEffect = DashPathEffect(floatArrayOf(8f, 8f), 0f)
                }
                canvas.drawPath(v_path, mPaint)
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mPaint = Paint()
        mPaint!!.style = Paint.Style.STROKE
        // The dash pattern is 1, 2, 4 and 8 px, starting 1 px into the pattern.
        mPaint!!.pathEffect = DashPathEffect(floatArrayOf(1f, 2f, 4f, 8f), 1f)
        mPaint!!.color = ContextCompat.getColor(context, R.color.line_be)
        mPaint!!.strokeWidth = SizeUtils.dp2px(1f).toFloat()
        mPaint!!.isAntiAlias = true
        orientation = LinearLayout.HORIZONTAL
        val scrollView = HorizontalScrollView(context)
        scrollView.addView(RollingView(context))
        addView(scrollView)
        // A left padding of one cell matches the x = size where onDraw places the line.
        setPadding(size.toInt(), 0, 0, 0)
        // A layout without a background skips onDraw unless told otherwise.
        setWillNotDraw(false)
    }

    fun getSize(): Float {
        return this.size
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // After super has measured the children, this overrides the result with 20 cells wide and
        // 12 tall. With size at 28dp, that is 560dp by 336dp.
        setMeasuredDimension((size * 20).toInt(), 12.toFloat().times(size).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Runs from y = size to y = 10 * size, so 28dp to 280dp at the default size.
        canvas.drawLine(size,
                size,
                size,
                size.times(10),
                mPaint)
    }

}
