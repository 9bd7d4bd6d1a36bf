/*
 * Turns a TextView into a tap-to-select-word surface. The constructor makes the text spannable,
 * and a touch listener records each touch position. The click that follows reads that position to
 * find the run of letters under the finger. The run is highlighted with a background span and a
 * foreground span kept in fields, and the listener receives the word and an on-screen point at its
 * center. The same two spans are reused and moved on each selection until resetSelection removes
 * them, which also happens when the view is detached from its window.
 */
package com.prilevik.reciteword.helper

import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class SelectWordHelper{
    companion object{
        fun create(textView: TextView): SelectWordHelper {
           return SelectWordHelper(textView)
        }
    }

    /**
     * Background color of the highlighted word; the text over it is drawn in white.
     */
    private val mSelectedColor = Color.parseColor("#1abc9c")

    private val mTextView: TextView
    /**
     * The TextView's text, cached as a Spannable on the first click so resetSelection can later
     * remove spans from it.
     */
    private var mSpannable: Spannable? = null
    private var mBackgroundColorSpan: BackgroundColorSpan? = null
    private var mForegroundColorSpan: ForegroundColorSpan? = null

    private val mTempCoors = IntArray(2)

    /**
     * Screen coordinates of the last touch; selectWord overwrites them with the selected word's
     * center.
     */
    private var mRawX: Int = 0
    private var mRawY: Int = 0
    private var mTouchX: Int = 0
    private var mTouchY: Int = 0

    private var mSelectListener: OnSelectListener? = null

    private constructor(textView: TextView){
        mTextView = textView
        // Re-setting the text as SPANNABLE is what makes the Spannable check in selectWord pass;
        // without it no span could be set.
        mTextView.setText(textView.text, TextView.BufferType.SPANNABLE)
        mTextView.setOnClickListener({ selectWord() })
        mTextView.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener{
            override fun onViewAttachedToWindow(v: View) {

            }

            override fun onViewDetachedFromWindow(v: View) {
                resetSelection()
            }

        })
        mTextView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                mRawX = event.rawX.toInt()
                mRawY = event.rawY.toInt()

                mTouchX = event.x.toInt()
                mTouchY = event.y.toInt()
                // Returning false leaves the event unconsumed, so the click still fires and
                // selectWord reads the coordinates just stored here.
                return false
            }
        })
    }

    private fun selectWord() {
        val offset = getPreciseOffset(mTextView, mTouchX, mTouchY)

        var text = mTextView.text
        if (text is Spannable) {
            mSpannable = text
        }

        //touch is outside the text, clear the selection
        if (null == mSpannable || offset >= mTextView.text.length) {
            resetSelection()
            return
        }

        // The left scan grows a substring ending at offset until it holds a non-letter. In "hi
        // cat" with offset 4, "c" passes and " c" fails, so start becomes 3.
        var start = offset
        //find start for left
        for (i in 1..offset) {
            var cur = mSpannable!!.subSequence(offset - i, offset).toString()
            // matches needs the whole substring to be letters. If every character back to index 0
            // is a letter, start becomes 0.
            if (cur.matches(Regex("^[a-zA-Z]*"))) {
                if (i == offset) {
                    start = offset - i
                    break
                }
            } else {
                start = offset - i + 1
                break
            }
        }

        // The right scan grows a substring from offset in the same way. With offset 4 in "hi cat",
        // "a" and "at" pass, and i reaches length minus offset (2), so end becomes 6 and the word
        // is "cat".
        var end = offset
        //find end for right
        for (i in 1..mSpannable!!.length - offset) {
            var cur = mSpannable!!.subSequence(offset, offset + i).toString()

            if (cur.matches(Regex("^[a-zA-Z]*"))) {
                if (i == mSpannable!!.length - offset) {
                    end = offset + i
                    break
                }
            } else {
                end = offset + i - 1
                break
            }
        }

        //no letters around the touch point, nothing to select
        if (start == end) {
            return
        }

        if (null != mSpannable) {
            if (null == mBackgroundColorSpan) {
                mBackgroundColorSpan = BackgroundColorSpan(mSelectedColor)
            }

            if (null == mForegroundColorSpan) {
                mForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFFFFF"))
            }

            // Setting a span object that is already attached moves it, so a new tap shifts the
            // existing highlight instead of adding a second one.
            mSpannable!!.setSpan(mBackgroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            mSpannable!!.setSpan(mForegroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            var layout = mTextView.layout

            // The listener gets the word's center instead of the raw touch. With the view at (100,
            // 400), no padding or scroll, x from 20 to 60 and line bounds 0 to 40, it receives
            // (140, 420).
            var startLeftLocation = layout.getPrimaryHorizontal(start)
            var endLeftLocation = layout.getSecondaryHorizontal(end)

            var rect = Rect()
            var lineIndex = layout.getLineForOffset(start)
            layout.getLineBounds(lineIndex, rect)

            val coors = IntArray(2)
            mTextView.getLocationOnScreen(coors)

            var centerX = coors[0] + mTextView.totalPaddingLeft - mTextView.scrollX + (startLeftLocation + endLeftLocation) / 2
            var centerY = coors[1] + mTextView.totalPaddingTop - mTextView.scrollY + (rect.bottom + rect.top) / 2

            // Saved with the word's center rather than the finger's position, so the listener gets
            // a point tied to the word.
            mRawX = centerX.toInt()
            mRawY = centerY

            mSelectListener?.onTextSelected(this, mSpannable!!.subSequence(start, end).toString(), mRawX, mRawY)
        }
    }

    /**
     * Removes both spans and clears the fields, so the next selection creates new spans. This does
     * nothing if no selection was made.
     */
    public fun resetSelection() {
        if (null != mSpannable
                && null != mBackgroundColorSpan
                && null != mForegroundColorSpan) {
            mSpannable?.removeSpan(mBackgroundColorSpan)
            mSpannable?.removeSpan(mForegroundColorSpan)
            mBackgroundColorSpan = null
            mForegroundColorSpan = null
        }
    }

    /**
     * Returns -1 when the view has no layout yet. selectWord then runs both scans over empty
     * ranges and returns at the start == end check.
     */
    private fun getPreciseOffset(textView: TextView, x: Int, y: Int): Int {
        var offset = -1

        var layout = textView.layout
        if (null != layout) {
            // The touch is in view coordinates; the layout's start after the padding and move with
            // the scroll.
            val layoutX = x - textView.totalPaddingLeft + textView.scrollX
            var line = layout.getLineForVertical(y - textView.totalPaddingTop + textView.scrollY)

            offset = layout.getOffsetForHorizontal(line, layoutX.toFloat())

            var left = layout.getPrimaryHorizontal(offset).toInt()

            // getOffsetForHorizontal picks the nearest character boundary. For a touch at 25
            // between boundaries at 20 and 30, it can return the one at 30. Stepping left gives
            // the character the touch actually lies on.
            if (left > layoutX) {
                offset = layout.getOffsetToLeftOf(offset)
            }
        }

        return offset
    }

    public fun setSelectListener(selectListener: OnSelectListener?) {
        mSelectListener = selectListener
    }

    public interface OnSelectListener {
        fun onTextSelected(selectWordHelper: SelectWordHelper, content: CharSequence, rawX: Int, rawY: Int)
    }
}
