/*
 * Runs a word session that shows one word per page in a ViewPager that the user cannot swipe.
 * onBindData asks the presenter for words, and the presenter answers through showReviewView or
 * showBrushView. Each of these builds one page per word and a listener that fills the header,
 * binds the page and handles its answer. A wrong or unknown answer sends the word through the
 * shared overlay brushWordView before the session moves on, and a right answer moves on at once.
 * At the end of a run, control goes back to the presenter's decideBrushOrReview, and toPushCard
 * leaves the screen.
 */
package com.prilevik.reciteword.view.word.brush

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.chenenyu.router.Router
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.helper.ViewHelper
import com.prilevik.reciteword.widget.BrushView
import com.prilevik.reciteword.widget.BrushWordView
import com.prilevik.reciteword.widget.ReviewView

import kotlinx.android.synthetic.main.activity_word_brush.*

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.BarUtils
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.widget.adapter.ViewAdapter

@Route("/word/brush")
class WordBrushActivity : ActionBarActivity<WordBrushPresenter>(), WordBrushContract.View {
    /**
     * One player is shared by every page and the overlay, and it is released in onDestroy.
     */
    val mAudioPlayer by lazy { AudioPlayer() }
    /**
     * This overlay is created in getLayoutView and reused for every word that needs extra
     * practice.
     */
    private lateinit var brushWordView: BrushWordView

    override fun getLayoutView(layoutId: Int): View {
        // The cast assumes the base layout root is a RelativeLayout; any other root type throws
        // here.
        val layout = super.getLayoutView(layoutId) as RelativeLayout
        actionBarView.setPadding(0, 0, 0, 0)
        actionBarView.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f)
        )
        // The overlay is added last so it sits above the other children, and it starts hidden.
        brushWordView = BrushWordView(this)
        brushWordView.visibility = View.GONE
        layout.addView(
            brushWordView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        return layout
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarVisibility(this, false)
        // Keeps one page on each side alive, so the next page's view already exists when
        // currentItem is advanced.
        viewPager.offscreenPageLimit = 1
    }

    override fun onBindData() {
        // If the "count" extra is missing, 0 is passed.
        mPresenter.getBrushWordList(intent.getIntExtra("count", 0))
    }

    override fun showReviewView(words: MutableList<Word>, scrollPosition: Int) {
        val views = arrayListOf<View>()
        words.forEach { _ ->
            views.add(ReviewView(this))
        }
        val adapter = ViewAdapter(views)
        // Swiping is off, so pages change only when code sets currentItem inside the finish
        // listeners.
        viewPager.setCanScroll(false)
        viewPager.adapter = adapter
        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // For example, position 2 of 10 words shows the review label followed by "3/10".
                actionBarTitle.text = "${getString(R.string.review)}${position + 1}/${words.size}"
                ViewHelper.showCollectView(words[position], actionBarMenu)
                ViewHelper.showFamiliarView(words[position], familiar, familiar_layout)
                // On the first page this index is -1.
                ViewHelper.showPreviousWordView(
                    mAudioPlayer,
                    words,
                    position - 1,
                    previous_word,
                    brushWordView
                )
                (views[position] as ReviewView).setDatas(
                    0,
                    words[position],
                    mAudioPlayer,
                    object : ReviewView.OnRightListener {
                        // Both branches end in the same listener; only the right == 0 case routes
                        // the word through the overlay first, and the page advances when that
                        // overlay calls onFinish.
                        override fun onRight(right: Int) {
                            val onFinishListener = object : BrushWordView.OnFinishListener {
                                override fun onFinish() {
                                    // On the last page, the presenter decides what comes next;
                                    // otherwise the next page is selected, which runs
                                    // onPageSelected again for it.
                                    if (position + 1 == views.size) {
                                        mPresenter.decideBrushOrReview()
                                    } else {
                                        viewPager.currentItem = position + 1
                                    }
                                }
                            }
                            if (right == 0) {
                                brushWordView.setDatas(
                                    arrayListOf(words[position]),
                                    mAudioPlayer,
                                    onFinishListener
                                )
                            } else {
                                onFinishListener.onFinish()
                            }
                        }
                    }
                )
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

        }
        // Removes the listener of any earlier review or study run, so it cannot react with a stale
        // word list.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(onPageChangeListener)
        // Selecting the page that is already current fires no page-selected callback, so page 0
        // must be bound by calling the listener directly.
        if (scrollPosition == 0) {
            onPageChangeListener.onPageSelected(scrollPosition)
        } else {
            viewPager.currentItem = scrollPosition
        }
    }

    override fun showBrushView(words: MutableList<Word>, scrollPosition: Int) {
        val views = arrayListOf<View>()
        words.forEach { _ ->
            views.add(BrushView(this))
        }
        val adapter = ViewAdapter(views)
        viewPager.setCanScroll(false)
        viewPager.adapter = adapter
        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Same flow as the review mode, but each page is a BrushView and an answer of 0
                // means the word is not known.
                actionBarTitle.text = "${getString(R.string.study)}${(position + 1)}/${words.size}"
                ViewHelper.showCollectView(words[position], actionBarMenu)
                ViewHelper.showFamiliarView(words[position], familiar, familiar_layout)
                ViewHelper.showPreviousWordView(
                    mAudioPlayer,
                    words,
                    position - 1,
                    previous_word,
                    brushWordView
                )
                (views[position] as BrushView).setDatas(
                    words[position],
                    mAudioPlayer,
                    object : BrushView.OnKnowListener {
                        override fun onKnow(know: Int) {
                            val onFinishListener = object : BrushWordView.OnFinishListener {
                                override fun onFinish() {
                                    //如果已经是最后一个则判断是复习还是推送新词
                                    //如果(position + 1) % 10 == 0，说明已经记忆了10词了，不用在记忆了，应该去复习了
                                    if (position + 1 == views.size || (position + 1) % 10 == 0) {
                                        mPresenter.decideBrushOrReview()
                                    } else {
                                        viewPager.currentItem = position + 1
                                    }
                                }
                            }
                            if (know == 0) {
                                brushWordView.setDatas(
                                    arrayListOf(words[position]),
                                    mAudioPlayer,
                                    onFinishListener
                                )
                            } else {
                                onFinishListener.onFinish()
                            }
                        }
                    }
                )
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

        }
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(onPageChangeListener)
        if (scrollPosition == 0) {
            onPageChangeListener.onPageSelected(scrollPosition)
        } else {
            viewPager.currentItem = scrollPosition
        }
    }

    /**
     * Closes this screen and opens the push card route.
     */
    override fun toPushCard() {
        finish()
        Router.build("/pushcard").go(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAudioPlayer.release()
    }

    /**
     * Supplies the layout that getLayoutView inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_word_brush
    }
}
