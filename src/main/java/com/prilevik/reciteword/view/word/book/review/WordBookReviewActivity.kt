/*
 * Shows a book's wrong or collected words one page at a time for review. On data bind it asks the
 * presenter for the list matching the intent's type, and the result becomes a pager holding one
 * ReviewView per word. Each page is bound when it is selected. A correct answer moves straight on,
 * while a wrong one first opens the full-screen BrushWordView for that word. One lazily created
 * AudioPlayer is shared by every page and the brush view, paused with the screen and released on
 * destroy.
 */
package com.prilevik.reciteword.view.word.book.review

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.helper.ViewHelper
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.widget.BrushWordView
import com.prilevik.reciteword.widget.ReviewView

import kotlinx.android.synthetic.main.activity_word_book_review.*

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.BarUtils
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.widget.adapter.ViewAdapter

/**
 * description : 错词 、收藏
 */
@Route("/word/book/review")
class WordBookReviewActivity : ActionBarActivity<WordBookReviewPresenter>()
    , WordBookReviewContract.View {

    private val mAudioPlayer: AudioPlayer by lazy { AudioPlayer() }

    private lateinit var brushWordView: BrushWordView

    override fun getLayoutId(): Int = R.layout.activity_word_book_review

    override fun getLayoutView(layout: Int): View {
        // The cast requires the base layout's root to be a RelativeLayout. The brush view is added
        // after the existing children, so it sits above them in drawing order and fills the whole
        // screen.
        val view = super.getLayoutView(layout) as RelativeLayout
        actionBarView.setPadding(0, 0, 0, 0)
        actionBarView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f))
        brushWordView = BrushWordView(this)
        brushWordView.visibility = View.GONE
        view.addView(brushWordView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarVisibility(this, false)
        loadLayout.setLoadView(R.layout.layout_loading, R.layout.layout_review_empty, R.layout.layout_error)
    }

    override fun onBindData() {
        // With no type in the intent, the wrong-word list is loaded.
        mPresenter.getWrongCollectList(intent.getIntExtra(Contracts.TYPE, Contracts.WRONG))
    }

    override fun showWrongCollectList(words: ArrayList<Word>) {
        val views = arrayListOf<View>()
        words.forEach {
            // These views start out empty and are filled with data only when their page is
            // selected.
            views.add(ReviewView(this))
        }
        val viewAdapter = ViewAdapter(views)
        viewPager.setCanScroll(false)
        viewPager.adapter = viewAdapter
        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // The title counts from one, so position 2 of 5 words reads 3/5.
                actionBarTitle.text = "${position + 1}/${words.size}"
                ViewHelper.showFamiliarView(words[position], findViewById(R.id.familiar), findViewById(R.id.familiar_layout))
                // On the first page this index is -1.
                ViewHelper.showPreviousWordView(mAudioPlayer, words, position - 1, findViewById(R.id.previous_word), brushWordView)
                (views[position] as ReviewView).setDatas(0, words[position], mAudioPlayer, object : ReviewView.OnRightListener {
                    override fun onRight(right: Int) {
                        val onFinishListener = object : BrushWordView.OnFinishListener {
                            override fun onFinish() {
                                // On the last page the screen closes: with 3 words, position 2
                                // gives 3 == size. Otherwise, setting currentItem selects the next
                                // page, whose onPageSelected binds it.
                                if (position + 1 == views.size) {
                                    finish()
                                } else {
                                    viewPager.currentItem = position + 1
                                }
                            }
                        }
                        // A result of 0 sends the user through the brush view with a one-word list
                        // before moving on. Any other value advances at once.
                        if (right == 0) {
                            brushWordView.setDatas(java.util.ArrayList<Word>().apply { add(words[position]) }, mAudioPlayer, onFinishListener)
                        } else {
                            onFinishListener.onFinish()
                        }
                    }
                })
            }
        }
        // Clearing first stops a repeated call from stacking listeners that would bind each page
        // more than once.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(onPageChangeListener)
        // ViewPager does not report its initial page as selected, so page 0 is set up by hand when
        // there is one.
        if (words.isNotEmpty()) onPageChangeListener.onPageSelected(0)
    }

    override fun onPause() {
        super.onPause()
        // Stops playback while the screen is not in the foreground.
        mAudioPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared player, so no page or brush view may use it after this.
        mAudioPlayer.release()
    }
}
