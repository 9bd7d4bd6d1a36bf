package com.prilevik.reciteword.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.prilevik.reciteword.R

/**
 * Styles the middle blank of the fill-the-middle quiz: a grey box while empty, plain text once
 * filled (Spell2TagAdapter then colours it right or wrong).
 */
class Spell2TextWatcher(private val blank: TextView) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        blank.setBackgroundResource(if (s.isEmpty()) R.drawable.bg_f6_r6 else 0)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
