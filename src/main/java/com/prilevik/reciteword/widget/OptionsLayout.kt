/*
 * Shows a set of answer choices as a vertical stack of TextViews, one per key in the given map.
 * The map's Boolean for each key is stored as the view's tag and marks whether that choice is
 * right. A click reports to the listener, then marks the clicked choice red if it is wrong,
 * highlights every right choice and disables all of them, so each set can be answered only once.
 */
package com.prilevik.reciteword.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.prilevik.reciteword.R
import java.util.HashMap
import me.lanmezo.libs.util.SizeUtils

class OptionsLayout : LinearLayout {
    private val size: Int = SizeUtils.dp2px(15f)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        // Matches the top margin of each option, so the last option gets the same 15dp gap below
        // it.
        setPadding(0, 0, 0, size)
    }

    public fun getSize(): Int {
        return size
    }

    public fun setDatas(options: HashMap<String, Boolean>, onOptionListener: OnOptionListener) {
        // Lets setDatas be called again for a new question without stacking on the old options.
        removeAllViews()
        // Follows HashMap iteration order, which is not in general the order the keys were put in.
        for (key in options.keys) {
            val view = TextView(context)
            view.setTextColor(ContextCompat.getColor(context, R.color.text_3))
            view.textSize = 15f
            view.text = key
            view.tag = options[key]
            view.setPadding(size, 0, size, 0)
            view.setLines(1)
            view.ellipsize = TextUtils.TruncateAt.END
            view.gravity = Gravity.CENTER_VERTICAL
            view.setBackgroundResource(R.drawable.bg_f6_r6)
            view.isEnabled = true
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f))
            layoutParams.setMargins(size, size, size, 0)
            view.setOnClickListener {
                // The listener is called before the children are restyled. It gets 1 for a right
                // answer and 0 for a wrong one.
                if (options[key]!!) onOptionListener.onOption(1) else {
                    view.setTextColor(ContextCompat.getColor(context, R.color.text_f))
                    view.setBackgroundResource(R.drawable.bg_f66d6e_r6)
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_option_error, 0)
                    onOptionListener.onOption(0)
                }
                for (i in 0 until childCount) {
                    val childView = getChildAt(i) as TextView
                    val isRight = childView.tag as Boolean
                    if (isRight) {
                        childView.setTextColor(ContextCompat.getColor(context, R.color.text_f))
                        childView.setBackgroundResource(R.drawable.bg_1a_r6)
                        childView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_option_right, 0)
                    }
                    // Disabling every child means later clicks do nothing, so onOption fires at
                    // most once per setDatas.
                    childView.isEnabled = false
                }
            }
            addView(view, layoutParams)
        }
    }

    interface OnOptionListener {
        fun onOption(right: Int)
    }

}
