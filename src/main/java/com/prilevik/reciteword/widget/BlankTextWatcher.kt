package com.prilevik.reciteword.widget

import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.prilevik.reciteword.R

/**
 * Styles one blank of the three-part spelling quiz: an empty blank is a grey box, a filled one
 * shows the picked part in the accent colour.
 */
class BlankTextWatcher(private val blank: TextView) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        if (s.isEmpty()) {
            blank.setBackgroundResource(R.drawable.bg_f6_r6)
        } else {
            blank.setBackgroundResource(0)
            blank.setTextColor(ContextCompat.getColor(blank.context, R.color.text_4d))
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
