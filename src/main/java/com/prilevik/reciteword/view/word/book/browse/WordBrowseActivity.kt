/*
 * Shows the words passed in the intent as swipeable cards, one per word, and lets the user remove
 * the current word from its list or start a review. The intent supplies the words, the start page
 * and the list type (Contracts.WRONG or Contracts.COLLECT). showWordBrowse builds every card and
 * wires the pager, and after each removal it runs again with the shorter list, so it resets
 * listeners each time. One AudioPlayer plays a word on each page change or phone tap, and the
 * activity lifecycle pauses and releases it. An overlay BrushWordView shows one word's details,
 * and back closes it.
 */
package com.prilevik.reciteword.view.word.book.browse

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.chenenyu.router.Router
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.helper.ViewHelper
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.ApiService
import com.prilevik.reciteword.view.adapter.TranAdapter
import com.prilevik.reciteword.view.dialog.AlertDialog
import com.prilevik.reciteword.widget.BrushWordView

import kotlinx.android.synthetic.main.activity_word_book_browse.*

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.BarUtils
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.widget.adapter.ViewAdapter

@Route("/word/book/browse")
class WordBrowseActivity : ActionBarActivity<WordBrowsePresenter>(), WordBrowseContract.View {
    /**
     * Stays WRONG when the intent has no type; it decides the remove button's label and which
     * record removeWord changes.
     */
    private var type = Contracts.WRONG
    private lateinit var brushWordView: BrushWordView
    /**
     * All pages and the detail overlay share this player, so a new word replaces the one playing.
     */
    private val mAudioPlayer = AudioPlayer()

    override fun getLayoutId() = R.layout.activity_word_book_browse
    override fun getLayoutView(layoutId: Int): View {
        // The cast requires the base layout's root to be a RelativeLayout; otherwise it throws
        // ClassCastException.
        val layout = super.getLayoutView(layoutId) as RelativeLayout
        brushWordView = BrushWordView(this)
        // Added last, at full width and height, so when shown the detail view covers the pager
        // and the bars below it.
        layout.addView(brushWordView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return layout
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarVisibility(this, false)
        actionBarView.setBackgroundResource(R.color.bg_f6)
        actionBarView.setPadding(0, 0, 0, 0)
        actionBarView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f))
        actionBarShadow.visibility = View.GONE
        type = intent.getIntExtra(Contracts.TYPE, Contracts.WRONG)
        // Only the collected list relabels the remove button; other types keep the layout's text.
        if (Contracts.COLLECT == type) {
            val remove_word = findViewById<TextView>(R.id.remove_word)
            remove_word.text = getString(R.string.cancel_collect)
        }

    }

    override fun onBindData() {
        // This is null when the extra is missing, and showWordBrowse treats null like an empty
        // list; "ID" is the page to open on.
        val words = intent.getParcelableArrayListExtra<Word>(Contracts.DATA)
        val scrollPosition = intent.getIntExtra("ID", 0)
        showWordBrowse(words, scrollPosition)
    }

    override fun showWordBrowse(words: ArrayList<Word>?, scrollPosition: Int) {
        if (words?.isNotEmpty() == true) {
            findViewById<TextView>(R.id.remove_word).setOnClickListener {
                AlertDialog.Builder(this)
                        .setMessage(R.string.cancel_word_hint)
                        .setCancel(R.string.cancel, object : AlertDialog.OnCancelListener {
                            override fun onCancel(dialog: AlertDialog) {

                            }
                        })
                        .setConfirm(R.string.confirm, object : AlertDialog.OnConfirmListener {
                            override fun onConfirm(dialog: AlertDialog) {

                                // The word at the current page is read before it is removed, and
                                // both calls use the same index because nothing moves the pager in
                                // between; the rebuild reopens that index, so removing page 3 of 5
                                // reopens index 2 on the former fourth word.
                                mPresenter.removeWord(type, words[viewPager.currentItem])
                                words.remove(words[viewPager.currentItem])
                                showWordBrowse(words, viewPager.currentItem)
                            }
                        })
                        .builder()
                        .show()
            }


            findViewById<TextView>(R.id.test_word).setOnClickListener {
                Router.build("/word/book/review")
                        .with(Contracts.TYPE, type)
                        .go(this)
            }

            // Every card is inflated up front, and each call rebuilds them all from scratch.
            val views = ArrayList<View>()
            for (word in words) {
                val view = layoutInflater.inflate(R.layout.item_word_browse, null)
                val head = view.findViewById<TextView>(R.id.head)
                head.text = word.head
                ViewHelper.showPhoneView(word, view.findViewById(R.id.phone), mAudioPlayer)
                view.findViewById<TextView>(R.id.phone).setOnClickListener {
                    mAudioPlayer.play(ApiService.getAudioUrl(word.head),true)
                }
                val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
                // Words with no translations hide the list instead of showing an empty one.
                if (word.definition.trans == null || word.definition.trans!!.isEmpty()) {
                    recyclerView.visibility = View.GONE
                } else {
                    val tranAdapter = TranAdapter()
                    tranAdapter.setDatas(word.definition.trans)
                    recyclerView.adapter = tranAdapter
                    recyclerView.layoutManager = LinearLayoutManager(context)
                    recyclerView.visibility = View.VISIBLE
                }
                view.findViewById<TextView>(R.id.view_details).setOnClickListener {
                    // Shows the overlay over the pager with only this word; onBackPressed hides it
                    // again.
                    brushWordView.visibility = View.VISIBLE
                    brushWordView.setDatas(arrayListOf(word), mAudioPlayer, null)
                }
                views.add(view)
            }

            viewPager.pageMargin = SizeUtils.dp2px(10f)
            // Keeps up to three pages on each side of the current one alive while swiping.
            viewPager.offscreenPageLimit = 3
            val adapter = ViewAdapter(views)
            viewPager.adapter = adapter

            var onPageChangeListener = object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                @SuppressLint("SetTextI18n")
                override fun onPageSelected(position: Int) {
                    // The title counts from one, so position 2 of 10 words shows "3/10"; the newly
                    // shown word is also played.
                    actionBarTitle.text = "${position + 1}/${words.size}"
                    mAudioPlayer.play(ApiService.getAudioUrl(words[position].head), true)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            }
            viewPager.setPageTransformer(false,object :ViewPager.PageTransformer{
                val SCALE_MAX = 0.8f
                val ALPHA_MAX = 0.8f
                override fun transformPage(page: View, position: Float) {
                    val scale: Float
                    // Scale falls linearly from 1 at the centre (position 0) to 0.8 one page away
                    // on either side; position -0.5 gives 0.9, and two pages away gives 0.6.
                    scale = if (position < 0) {
                        (1 - SCALE_MAX) * position + 1
                    } else {
                        (SCALE_MAX - 1) * position + 1
                    }
                    val alpha: Float
                    // Alpha follows the same line, so it reaches 0 five pages away and goes
                    // negative beyond that; Math.abs below turns position 6's -0.2 into 0.2.
                    alpha = if (position < 0) {
                        (1 - ALPHA_MAX) * position + 1
                    } else {
                        (ALPHA_MAX - 1) * position + 1
                    }

                    // Pages left of centre scale about their right edge and pages right of it
                    // about their left edge, so both shrink toward the centre page.
                    if (position < 0) {
                        page.pivotX = page.width.toFloat()
                        page.pivotY = (page.height / 2).toFloat()
                    } else {
                        page.pivotX = 0.0f
                        page.pivotY = (page.height / 2).toFloat()
                    }
                    page.scaleX = scale
                    page.scaleY = scale

                    //设置透明度
                    page.alpha = Math.abs(alpha)
                }
            })

            // Clearing first keeps a reload after a removal from stacking listeners.
            viewPager.clearOnPageChangeListeners()
            viewPager.addOnPageChangeListener(onPageChangeListener)
            // Page 0 is already the current page of the new adapter, so the listener is called
            // directly to set the title and play the word; an out-of-range position, such as after
            // removing the last page, also falls back to page 0.
            if(scrollPosition==0 || scrollPosition>= words.size){
                onPageChangeListener.onPageSelected(0)
            }else{
                if(scrollPosition< words.size) {
                    viewPager.currentItem = scrollPosition
                }
            }
        }else{
            // With an empty list the pager and bottom bar are hidden, and both buttons get no-op
            // listeners so that handlers set up for the old list no longer run.
            viewPager.visibility = View.GONE
            bottom_bar.visibility = View.GONE
            findViewById<TextView>(R.id.remove_word).setOnClickListener {

            }
            findViewById<TextView>(R.id.test_word).setOnClickListener {

            }
        }
    }

    override fun onPause() {
        super.onPause()
        mAudioPlayer.pause()
    }
    override fun onDestroy() {
        super.onDestroy()
        mAudioPlayer.release()
    }
    override fun onBackPressed() {
        // Back first closes the detail overlay and leaves the activity only when the overlay is
        // hidden.
        if(brushWordView.visibility==View.VISIBLE){
            brushWordView.visibility = View.GONE
        }else{
            super.onBackPressed()
        }
    }
}
