/*
 * Draws one tab per page of the given ViewPager, taking the count and titles from the pager's
 * adapter. Creating a holder stores its parent, which binding then reads to size the tabs. The
 * current page's title gets a distinct color, and a click moves the pager to that tab.
 */
package com.prilevik.reciteword.view.adapter

import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.prilevik.reciteword.R

import me.lanmezo.widget.RecyclerTabLayout
import me.lanmezo.widget.recycler.RecyclerHolder

class Tab1Adapter(viewPager: ViewPager) : RecyclerTabLayout.Adapter(viewPager) {

    private var parent: ViewGroup? = null

    override fun onCreateRecyclerHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<*> {
        this.parent = parent
        return RecyclerHolder.create(parent, R.layout.layout_tab1)
    }

    override fun onBindRecyclerHolder(holder: RecyclerHolder<*>, mDatas: List<*>, position: Int) {
        // With few tabs, share the parent's width equally among them
        if (getItemCount() <= 5) {
            // Integer division: a 1080-pixel parent with 4 tabs gives 270 each, and any remainder
            // pixels stay unused.
            holder.itemView.layoutParams = RecyclerView.LayoutParams(parent!!.width / itemCount, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        holder.getTextView(R.id.title).text = viewPager.adapter!!.getPageTitle(position)
        // Both branches set a color because a recycled holder may still carry the other one.
        if (viewPager.currentItem == position) {
            holder.getTextView(R.id.title).setTextColor(ContextCompat.getColor(holder.context, R.color.text_4d))
        } else {
            holder.getTextView(R.id.title).setTextColor(ContextCompat.getColor(holder.context, R.color.text_9))
        }
        holder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                viewPager.currentItem = position
            }
        })
    }

    override fun getItemCount(): Int {
        return viewPager.adapter!!.count
    }

}
