/*
 * Shows a list of integers as fixed-size centred labels in a RecyclerView, one value per cell.
 * ReviewFragment fills it with the scale values from getMaxCounts, and binding only turns each
 * value into text.
 */
package com.prilevik.reciteword.view.main.fm

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.prilevik.reciteword.R

import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.widget.recycler.RecyclerAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class ReviewCountAdapter : RecyclerAdapter<Int, RecyclerHolder<*>>() {

    override fun onCreateRecyclerHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<*> {
        val textView = TextView(parent.context)
        textView.setTextColor(ContextCompat.getColor(parent.context, R.color.text_9))
        textView.textSize = 12f
        textView.gravity = Gravity.END
        textView.gravity = Gravity.CENTER
        // Each cell is 32 by 23 dp, converted to pixels for the current screen density.
        textView.layoutParams = RecyclerView.LayoutParams(SizeUtils.dp2px(32f), SizeUtils.dp2px(23f))
        return RecyclerHolder.create<RecyclerHolder<*>>(textView)
    }

    /**
     * position indexes straight into mDatas, so it must be below the list's size.
     */
    override fun onBindRecyclerHolder(holder: RecyclerHolder<*>, mDatas: List<Int>, position: Int) {
        (holder.itemView as TextView).text = mDatas[position].toString()
    }

}
