/*
 * Pages through a list of word cards in a ViewPager, with a blank page in front of them, and stays
 * hidden until setDatas is called. setDatas builds one page per word, installs a new adapter,
 * jumps to the first word page, attaches a page listener and then shows the view. Each page's
 * continue button, or swiping back to the blank page, hides the pager and calls
 * OnFinishListener.onFinish.
 */
package com.prilevik.reciteword.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.prilevik.reciteword.R
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.helper.ViewHelper

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.widget.adapter.ViewAdapter

class BrushWordView : ViewPager {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        visibility = View.GONE
    }

    fun setDatas(words: List<Word>, audioPlayer: AudioPlayer, onFinishListener: OnFinishListener?) {
        // Clearing first stops repeated setDatas calls from stacking listeners that would each
        // call onFinish.
        clearOnPageChangeListeners()
        val views: MutableList<View> = mutableListOf()
        // Blank leading page: swiping back to it finishes and hides this view
        views.add(View(context))
        words.forEach { word ->
            val view = LayoutInflater.from(context).inflate(R.layout.layout_brush_word, null)
            ViewHelper.showFamiliarView(word, view.findViewById(R.id.familiar), view.findViewById(R.id.familiar_layout))
            view.findViewById<WordView>(R.id.word_view).apply {
                // Each word page gets 15dp padding on the sides and bottom and 40dp on top of its
                // head area.
                findViewById<View>(R.id.head_layout).setPadding(SizeUtils.dp2px(15f), SizeUtils.dp2px(40f),
                    SizeUtils.dp2px(15f), SizeUtils.dp2px(15f))
                setWord(word, audioPlayer)
                showCollect()
            }
            view.findViewById<View>(R.id.continue_learning).setOnClickListener(object : OnClickListener{
                override fun onClick(p0: View?) {
                    // Inside this anonymous listener, visibility resolves to the BrushWordView
                    // itself, not to the word page.
                    visibility = View.GONE
                    onFinishListener?.onFinish()
                }
            })
            views.add(view)
        }

        adapter = ViewAdapter(views)
        // Page 0 is the blank page, so index 1 is the first word.
        setCurrentItem(1)

        addOnPageChangeListener(object : OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                if (position==0) {
                    // Here onFinish runs before the view is hidden, the reverse of the continue
                    // button's order.
                    onFinishListener?.onFinish()
                    visibility = View.GONE
                }
            }
        })
        visibility = View.VISIBLE
    }

    interface OnFinishListener {
        fun onFinish()
    }
}
