/*
 * Shows a study dashboard for the book in Contracts.book and routes taps to other screens.
 * onBindView wires the click handlers once. onResume and onHiddenChanged(false) both call
 * onRefresh, which sets the download area from the book's offline flag and then loads the word
 * index from Services.api to fill the counters and wire the start button. showProgress is called
 * from outside with ProgressBus values to drive the download bar. Gated taps go through
 * isAccessible, which casts the host activity to MainActivity, so the fragment only works inside
 * that activity.
 */
package com.prilevik.reciteword.view.main.fm

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import com.chenenyu.router.Router
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicFragment
import com.prilevik.reciteword.bean.WordIndexBean
import com.prilevik.reciteword.bus.ProgressBus
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.dialog.SloganDialog
import com.prilevik.reciteword.view.main.MainActivity

import kotlinx.android.synthetic.main.fragment_brush.*

import me.lanmezo.libs.util.BarUtils
import me.lanmezo.libs.util.ToastUtils

class BrushFragment : BasicFragment(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_brush
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // Pushes the top buttons below the status bar so they are not drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(change_plan)
        BarUtils.addMarginTopEqualStatusBarHeight(search)
        swipeRefreshLayout.setOnRefreshListener(this)
        change_plan.setOnClickListener { Router.build("/plan").go(this) }
        // The dialog opens with the current slogan. On confirm, the label changes at once and the
        // text is then sent to saveSlogan. The label keeps the new text even if saving fails.
        slogan.setOnClickListener {
            SloganDialog(
                activity!!, slogan.text.toString(), object : SloganDialog.OnSloganListener {
                    override fun onSlogan(sloganString: String) {
                        slogan.text = sloganString
                        saveSlogan(sloganString)
                    }

                }
            ).show()
        }
        // Each gated route does nothing when isAccessible returns false.
        punch_card.setOnClickListener {
            if (isAccessible())
                Router.build("/pushcard").go(this)
        }
        search.setOnClickListener {
            if (isAccessible())
                Router.build("/search").go(this)
        }
        listen_learn.setOnClickListener {
            if (isAccessible())
                Router.build("/learn").go(this)
        }
        word_book.setOnClickListener {
            if (isAccessible())
                Router.build("/word/book").go(this)
        }
    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    /**
     * Switching fragments with show and hide does not call onResume, so becoming visible again
     * also refreshes the data.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onRefresh()
        }

    }


    fun showProgress(progressBus: ProgressBus) {
        learn_icon.visibility = View.GONE
        download.visibility = View.GONE
        learn_progress_text.text = getString(R.string.downloading)
        learn_progress.visibility = View.VISIBLE
        // The animated setProgress(Int, Boolean) overload is only used above API 24; API 24 and
        // below use the plain setter.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
            learn_progress.setProgress(progressBus.progress, true)
        else learn_progress.progress = progressBus.progress
        // At 100 the view switches to the same downloaded state that onRefresh shows when offline
        // is 1.
        if (progressBus.progress == 100) {
            download.visibility = View.GONE
            learn_progress.visibility = View.GONE
            learn_icon.visibility = View.VISIBLE
            learn_progress_text.text = getString(R.string.downloaded)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onRefresh() {
        val book = Contracts.book
        // Only offline == 1 counts as downloaded. Any other value shows the download button.
        if (book.offline == 1) {
            download.visibility = View.GONE
            learn_progress.visibility = View.GONE
            learn_icon.visibility = View.VISIBLE
            learn_progress_text.text = getString(R.string.downloaded)
        } else {
            download.visibility = View.VISIBLE
            learn_progress.visibility = View.GONE
            learn_icon.visibility = View.GONE
            learn_progress_text.text = getString(R.string.download)
        }
        learning_books.text = getString(R.string.learning_books, book.title)
        addDisposable(
            Services.api.wordIndex(Contracts.bookId),
            object : HttpObserver<WordIndexBean>() {
                override fun onSuccess(t: WordIndexBean) {
                    // Both callbacks clear the swipe indicator, so a pull-to-refresh ends whether
                    // the request succeeds or fails.
                    swipeRefreshLayout.isRefreshing = false
                    slogan.text = t.user_decl
                    remaining_days.text = t.remaining_days.toString()
                    recite_words.text = t.recite_words.toString()
                    cumulative_progress_text.text = "${t.study_nums}/${book.word_count}"
                    // Integer percentage that truncates, for example 150 studied of 600 words
                    // gives 25.
                    cumulative_progress.setProgress(t.study_nums * 100 / book.word_count)
                    if (t.is_can_card == 1) {
                        punch_card.visibility = View.VISIBLE
                    } else {
                        punch_card.visibility = View.GONE
                    }
                    // Once today's words reach the recite_words goal, the button offers a fixed
                    // extra batch of 20. Otherwise the batch size is recite_words. Each refresh
                    // replaces the previous click listener, so the latest response decides the
                    // count.
                    if (t.today_words >= t.recite_words) {
                        start_brush_words.setText(R.string.start_brush_words_hint)
                        start_brush_words.setOnClickListener {
                            if (isAccessible())
                                Router.build("/word/brush").with(
                                    "count",
                                    20
                                ).go(activity as Context)
                        }
                    } else {
                        start_brush_words.setText(R.string.start_to_brush_words)
                        start_brush_words.setOnClickListener {
                            if (isAccessible())
                                Router.build("/word/brush").with(
                                    "count",
                                    t.recite_words
                                ).go(activity as Context)
                        }
                    }
                }

                override fun onError(e: Exception) {
                    swipeRefreshLayout.isRefreshing = false
                }

            }
        )
    }

    /**
     * Success shows a toast. Failure shows the exception's message as a toast, and the displayed
     * slogan is left unchanged.
     */
    fun saveSlogan(slogan: String) {
        addDisposable(
            Services.api.saveSlogan(slogan),
            object : HttpObserver<Any>() {
                override fun onSuccess(t: Any) {
                    ToastUtils.showShort(R.string.save_success)
                }

                override fun onError(e: Exception) {
                    ToastUtils.showShort(e.message)
                }
            }
        )
    }

    /**
     * Asks the host MainActivity whether gated screens may be opened.
     */
    private fun isAccessible() = (activity as MainActivity).isAccessible()

}
