/*
 * Runs one review session as a ViewPager with one ReviewView page per word, which is told not to
 * scroll, so it moves forward only when the current page reports an answer. When the answer is
 * wrong (right == 0), a full-screen BrushWordView first drills that single word, and its finish
 * callback does the page turn. After the last page, the presenter saves the review record and the
 * list is fetched again. One AudioPlayer is shared by every page, the brush view and the
 * previous-word helper. It is paused in onPause, when the record is also saved, and released in
 * onDestroy.
 */
package com.prilevik.reciteword.view.word.review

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

import kotlinx.android.synthetic.main.activity_word_review.*

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.BarUtils
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.widget.adapter.ViewAdapter

@Route("/word/review")
class WordReviewActivity : ActionBarActivity<WordReviewPresenter>(), WordReviewContract.View {

    override fun getLayoutId() = R.layout.activity_word_review

    val mAudioPlayer: AudioPlayer by lazy { AudioPlayer() }
    /**
     * Set from the Contracts.TYPE extra, defaulting to 0. It chooses the presenter query and which
     * right flag counts when saving.
     */
    private var mType: Int = 0

    private lateinit var brushWordView: BrushWordView
    /**
     * Stays null until the first list arrives; saveReviewRecord returns early on null, so an
     * onPause before loading sends nothing.
     */
    private var mWords: ArrayList<Word>? = null

    /**
     * The brush view is added as the root RelativeLayout's last child, so it draws over the pager.
     * It starts GONE and covers the whole root. The action bar loses its padding and gets a fixed
     * height of 48dp.
     */
    override fun getLayoutView(layoutId: Int): View {
        val rootView = super.getLayoutView(layoutId) as RelativeLayout
        actionBarView.setPadding(0, 0, 0, 0)
        actionBarView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f))
        brushWordView = BrushWordView(this)
        brushWordView.visibility = View.GONE
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootView.addView(brushWordView, params)
        return rootView
    }

    @SuppressLint("SetTextI18n")
    override fun onBindView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarVisibility(this, false)
        loadLayout.setLoadView(R.layout.layout_loading, R.layout.layout_review_empty, R.layout.layout_review_empty)

        // This must be read before onBindData, which passes mType to the presenter.
        mType = intent.getIntExtra(Contracts.TYPE, 0)
    }

    override fun onBindData() {
        mPresenter.getReviewList(mType)
    }

    /**
     * Builds one empty ReviewView per word; a page gets its data only when it is selected. This
     * also runs again after each reload, so the adapter and listener are replaced each time.
     */
    override fun showReviewList(words: ArrayList<Word>) {
        mWords = words

        // Views and words share indexes, and onPageSelected relies on that.
        val views = ArrayList<View>()
        for (word in words) {
            views.add(ReviewView(this))
        }

        val adapter = ViewAdapter(views)
        viewPager.setCanScroll(false)
        viewPager.adapter = adapter
        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // For example, position 2 of 10 words shows the review string followed by "3/10".
                actionBarTitle.text = getString(R.string.review) + (position + 1) + "/" + words.size
                ViewHelper.showCollectView(words[position], actionBarMenu)
                ViewHelper.showFamiliarView(words[position], findViewById(R.id.familiar), findViewById(R.id.familiar_layout))
                // On the first page this passes -1, as is.
                ViewHelper.showPreviousWordView(mAudioPlayer, words, position - 1, findViewById(R.id.previous_word), brushWordView)
                (views[position] as ReviewView).setDatas(mType, words[position], mAudioPlayer, object : ReviewView.OnRightListener {
                    override fun onRight(right: Int) {
                        val onFinishListener = object : BrushWordView.OnFinishListener {
                            override fun onFinish() {
                                // With 10 words, currentItem 9 gives 10 == 10. Saving then
                                // reloading re-runs the query, which skips words whose right flag
                                // for this type is 1.
                                if (viewPager.currentItem + 1 == views.size) {
                                    mPresenter.saveReviewRecord(mType, words)
                                    mPresenter.getReviewList(mType)
                                } else {
                                    viewPager.currentItem = viewPager.currentItem + 1
                                }
                            }
                        }
                        // 答错时先进入刷词页面，结束后再翻页
                        if (right == 0) {
                            // The brush view gets a one-element list holding only the missed word.
                            brushWordView.setDatas(arrayListOf(words[position]), mAudioPlayer, onFinishListener)
                        } else {
                            onFinishListener.onFinish()
                        }
                    }
                })
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        }
        // Cleared first so a reload does not stack listeners from the previous list.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(onPageChangeListener)
        // Called directly so the first page gets its title and data without any page change.
        onPageChangeListener.onPageSelected(0)
    }

    override fun onPause() {
        super.onPause()
        // Saves progress each time the screen pauses, not just at the end.
        mPresenter.saveReviewRecord(mType, mWords)
        mAudioPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAudioPlayer.release()
    }

}
