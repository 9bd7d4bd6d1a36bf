/*
 * Records the first fully visible item on each scroll event. When scrolling stops at the start of
 * the list, it calls the overridable onScrollToTop.
 */
package com.prilevik.reciteword.widget

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

/**
 * recyclerview滑动监听
 */
open class RecyclerViewScrollListener : RecyclerView.OnScrollListener() {
	private var firstCompletelyVisibleItemPositions: IntArray? = null
	private var firstCompletelyVisibleItemPosition: Int = 0
	
	override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
		val layoutManager = recyclerView.layoutManager
		if (layoutManager is StaggeredGridLayoutManager) {
			// Allocated once, sized by the span count seen on the first staggered scroll.
			if (firstCompletelyVisibleItemPositions == null) {
				firstCompletelyVisibleItemPositions = IntArray(layoutManager.spanCount)
			}
			layoutManager.findFirstCompletelyVisibleItemPositions(firstCompletelyVisibleItemPositions)
			firstCompletelyVisibleItemPosition = getMinPosition(firstCompletelyVisibleItemPositions!!)
		} else if (layoutManager is GridLayoutManager) {
			firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
		} else if (layoutManager is LinearLayoutManager) {
			firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
		} else {
			throw RuntimeException("Unsupported LayoutManager.")
		}
	}
	
	/**
	 * Returns the smallest span position. For example, spans at [4, 2, 7] give 2.
	 */
	private fun getMinPosition(positions: IntArray): Int {
		var minPosition = positions[0]
		for (i in 1 until positions.size)
			if (positions[i] < minPosition) minPosition = positions[i]
		return minPosition
	}
	
	override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
		val layoutManager = recyclerView.layoutManager
		val childCount = layoutManager!!.childCount
		if (newState == RecyclerView.SCROLL_STATE_IDLE && childCount > 0) {// 停止滑动
			// The field starts at 0, so this counts as the top until onScrolled first runs.
			if (firstCompletelyVisibleItemPosition == 0) onScrollToTop()
		}
	}
	
	/**
	 * 滑动到顶部
	 */
	open fun onScrollToTop(){}
}
