package com.prilevik.reciteword.widget

import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prilevik.reciteword.R
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.widget.TagLayout

/**
 * The parts offered by the three-part spelling quiz, one tag each. datas are the items and
 * datas2 the texts shown for them (ReviewView passes the same list twice). A selected tag's text
 * turns blue, and white once the tag is also disabled (after the answer, on its right or wrong
 * background).
 */
open class Spell1TagAdapter(datas: ArrayList<String>, private val datas2: ArrayList<String>) : TagLayout.TagAdapter<String>(datas) {

    override fun getView(parent: TagLayout, position: Int, t: String): View {
        val context = parent.context
        val view = TextView(context)
        view.text = datas2[position]
        view.textSize = 16f
        view.setTextColor(ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled, android.R.attr.state_selected),
                        intArrayOf(android.R.attr.state_selected),
                        intArrayOf()),
                intArrayOf(ContextCompat.getColor(context, R.color.text_f),
                        ContextCompat.getColor(context, R.color.text_4d),
                        ContextCompat.getColor(context, R.color.text_3))))
        view.setBackgroundResource(R.drawable.bg_f6_r6)
        view.setPadding(SizeUtils.dp2px(15f), SizeUtils.dp2px(8f), SizeUtils.dp2px(15f), SizeUtils.dp2px(8f))
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(SizeUtils.dp2px(8f), SizeUtils.dp2px(8f), SizeUtils.dp2px(8f), SizeUtils.dp2px(8f))
        view.layoutParams = params
        return view
    }
}
