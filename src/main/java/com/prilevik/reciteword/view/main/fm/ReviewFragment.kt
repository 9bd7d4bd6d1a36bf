/*
 * Shows the review screen for the current book. It has a seven-day histogram of known and unknown
 * counts from the server, a vertical scale of labels, and cards whose pending counts are computed
 * locally. onBindView wires both RecyclerViews and seeds placeholder data. onRefresh runs on
 * resume, when the fragment is shown again and on pull-to-refresh: it reloads the book, requests
 * reviewIndex and runs ReviewCountSource at the same time. Each bar is scaled against the last
 * value of the axis list, so that list must be set before the histogram binds.
 */
package com.prilevik.reciteword.view.main.fm

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView

import com.chenenyu.router.Router
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicFragment
import com.prilevik.reciteword.bean.ReviewBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.bean.Book
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.main.MainActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList

import me.lanmezo.libs.constant.CacheConstants
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.ShadowDrawable
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class ReviewFragment : BasicFragment(), OnRefreshListener {

    /**
     * Reloaded on each refresh. The learn card's click handler reads it at click time.
     */
    private var book: Book? = null
    /**
     * Largest count seen on any refresh and never reset, so the scale can grow but never shrink
     * while the fragment lives.
     */
    private var maxCount: Int = 0
    /**
     * Draws one column per ReviewBean. The axis maximum is read from adapter.datas.last() at bind
     * time, not when the adapter is created.
     */
    private val histogramAdapter = object : CommonAdapter<ReviewBean>() {

        @SuppressLint("SetTextI18n", "SimpleDateFormat")
        override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, reviewBean: ReviewBean, position: Int) {
            val textView = holder.getTextView(R.id.time)
            // time is in seconds and TimeUtils takes milliseconds, hence the factor of 1000.
            if (TimeUtils.isToday(reviewBean.time * 1000L)) {
                textView.text = "今\n天"
                textView.setTextColor(ContextCompat.getColor(holder.context, R.color.text_f))
                textView.setBackgroundResource(R.drawable.bg_4d_r4)
                // Binding today's column also writes its know and n_know values into the summary
                // labels, looked up from the fragment's root view.
                requireView().findViewById<TextView>(R.id.know).text = "今天：${reviewBean.know}"
                requireView().findViewById<TextView>(R.id.no_know).text = "今天：${reviewBean.n_know}"
            } else {
                // The newlines in the pattern stack the month, day and the characters of the date
                // vertically in the narrow column.
                textView.text = TimeUtils.millis2String(reviewBean.time * 1000L, SimpleDateFormat("M月\ndd\n日"))
                textView.setTextColor(ContextCompat.getColor(holder.context, R.color.text_9))
                textView.setBackgroundResource(R.color.transparent)
            }
            // Bar weights are percentages of the axis maximum
            var lp = LayoutParams(LayoutParams.MATCH_PARENT, 0)
            // The three views share one column by weight, scaled to the axis maximum. Example:
            // with a maximum of 200, know 30 and n_know 20 give weights of 75 for other, 10 for
            // no_know and 15 for know, which add up to 100. The division runs before toFloat.
            lp.weight = ((adapter.datas.last() - reviewBean.know - reviewBean.n_know) * 100 / adapter.datas.last()).toFloat()
            holder.getView<View>(R.id.other).layoutParams = lp
            lp = LayoutParams(LayoutParams.MATCH_PARENT, 0)
            lp.weight = (reviewBean.n_know * 100 / adapter.datas.last()).toFloat()
            holder.getView<View>(R.id.no_know).layoutParams = lp
            lp = LayoutParams(LayoutParams.MATCH_PARENT, 0)
            lp.weight = (reviewBean.know * 100 / adapter.datas.last()).toFloat()
            holder.getView<View>(R.id.know).layoutParams = lp
        }

        override fun getLayoutId(): Int {
            return R.layout.item_review_histogram
        }

    }

    /**
     * Holds the axis labels, and its list is also the histogram's scale.
     */
    private val adapter = ReviewCountAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_review
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // All four cards get the same white background, shadow colour and sizes.
        ShadowDrawable.setShadowDrawable(requireView().findViewById(R.id.review_chinese_shadow), Color.parseColor("#ffffff"), SizeUtils.dp2px(5f), Color.parseColor("#32dedfdf"), SizeUtils.dp2px(10f), 0, 0)
        ShadowDrawable.setShadowDrawable(requireView().findViewById(R.id.review_english_shadow), Color.parseColor("#ffffff"), SizeUtils.dp2px(5f), Color.parseColor("#32dedfdf"), SizeUtils.dp2px(10f), 0, 0)
        ShadowDrawable.setShadowDrawable(requireView().findViewById(R.id.review_spell_shadow), Color.parseColor("#ffffff"), SizeUtils.dp2px(5f), Color.parseColor("#32dedfdf"), SizeUtils.dp2px(10f), 0, 0)
        ShadowDrawable.setShadowDrawable(requireView().findViewById(R.id.review_learn_shadow), Color.parseColor("#ffffff"), SizeUtils.dp2px(5f), Color.parseColor("#32dedfdf"), SizeUtils.dp2px(10f), 0, 0)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView1).run {
            // reverseLayout is true, so the first value, 0, sits at the bottom and the maximum at
            // the top.
            layoutManager = LinearLayoutManager(this@ReviewFragment.context, LinearLayoutManager.VERTICAL, true)
            adapter = this@ReviewFragment.adapter
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView2).run {
            layoutManager = LinearLayoutManager(this@ReviewFragment.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = histogramAdapter
        }
        // getMaxCounts(0) takes the first branch, 0 to 100 in steps of 10, so the histogram has a
        // non-zero maximum before any server data arrives.
        adapter.datas = getMaxCounts(0)
        val arrays = arrayListOf<ReviewBean>()
        // Placeholders for today (i = 0) and the six previous days. Their zero counts give the
        // whole column to the other view, so the bars are empty.
        for (i in 0..6) {
            arrays.add(ReviewBean(((TimeUtils.getNowMills() / 1000).toInt() - CacheConstants.DAY * i), 0, 0, 0))
        }
        histogramAdapter.datas = arrays
    }

    override fun onResume() {
        super.onResume()
        // onResume does not run for show and hide transactions, which is why onHiddenChanged also
        // refreshes.
        onRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            onRefresh()
    }

    @SuppressLint("UseSparseArrays")
    override fun onRefresh() {
        // The learn handler uses whichever book this loaded on the latest refresh.
        book = DBManager.getBookDao().load(Contracts.bookId)
        // Both requests run at the same time and are tracked by addDisposable. Only this HTTP
        // request stops the refresh spinner, on success or on error.
        addDisposable(Services.getApi().reviewIndex(Contracts.bookId), object : HttpObserver<ArrayList<ReviewBean>>() {
            override fun onSuccess(t: ArrayList<ReviewBean>) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                // Example: counts of 35, 120 and 90 give a maxCount of 120, so getMaxCounts picks
                // the 0 to 200 scale in steps of 20.
                t.forEach {
                    if (it.count > maxCount)
                        maxCount = it.count
                }
                // The axis is set before the histogram data, so the histogram rebinds against the
                // new maximum.
                adapter.datas = getMaxCounts(maxCount)
                histogramAdapter.datas = t
            }

            override fun onError(e: Exception) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                ToastUtils.showShort(e.message)
            }

        })
        // The database query runs on the io scheduler, and the map is delivered on the main
        // thread.
        addDisposable(Observable.create(ReviewCountSource).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<HashMap<Int,Long>>() {
            @SuppressLint("SetTextI18n")
            override fun onNext(t: HashMap<Int, Long>) {
                requireView().findViewById<TextView>(R.id.review_chinese_count).text = "${t[Contracts.REVIEW_CHINESE]}词"
                requireView().findViewById<TextView>(R.id.review_english_count).text = "${t[Contracts.REVIEW_ENGLISH]}词"
                requireView().findViewById<TextView>(R.id.review_spell_count).text = "${t[Contracts.REVIEW_SPELL]}词"
                requireView().findViewById<TextView>(R.id.review_chinese_count).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.review_english_count).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.review_spell_count).visibility = View.VISIBLE
                // Every result replaces these listeners, so clicks use the latest counts.
                // isAccessible gates all four cards.
                requireView().findViewById<LinearLayout>(R.id.review_chinese).setOnClickListener {
                    if (isAccessible())
                        // The map value is a nullable Long. Keys 3, 1 and 4 are always put by
                        // ReviewCountSource, so the lookup finds a value.
                        if (t[Contracts.REVIEW_CHINESE] == 0L) {
                            ToastUtils.showShort("没有要复习的单词")
                        } else {
                            // Opens the review screen and passes the review type under
                            // Contracts.TYPE.
                            Router.build("/word/review").with(Contracts.TYPE, Contracts.REVIEW_CHINESE).go(this@ReviewFragment)
                        }
                }
                requireView().findViewById<LinearLayout>(R.id.review_english).setOnClickListener {
                    if (isAccessible())
                        if (t[Contracts.REVIEW_ENGLISH] == 0L) {
                            ToastUtils.showShort("没有要复习的单词")
                        } else {
                            Router.build("/word/review").with(Contracts.TYPE, Contracts.REVIEW_ENGLISH).go(this@ReviewFragment)
                        }
                }
                requireView().findViewById<LinearLayout>(R.id.review_spell).setOnClickListener {
                    if (isAccessible())
                        if (t[Contracts.REVIEW_SPELL] == 0L) {
                            ToastUtils.showShort("没有要复习的单词")
                        } else {
                            Router.build("/word/review").with(Contracts.TYPE, Contracts.REVIEW_SPELL).go(this@ReviewFragment)
                        }
                }
                requireView().findViewById<LinearLayout>(R.id.review_learn).setOnClickListener {
                    if (isAccessible())
                        // !! throws if book is null, meaning the last refresh's load found no
                        // book.
                        Router.build("/learn").with("title", book!!.title).go(this@ReviewFragment)
                }
            }

            override fun onComplete() {
            }

            // Errors from the count query are dropped, so the count labels keep their previous
            // text and visibility.
            override fun onError(e: Throwable) {
            }

        })
        )
    }

    /**
     * The host activity must be a MainActivity and attached, or the cast throws.
     */
    internal fun isAccessible(): Boolean {
        return (activity as MainActivity).isAccessible()
    }

    /**
     * Returns an 11-value axis whose top is the first of 100, 200, 400, 800 or 1600 that is
     * strictly above maxCount, otherwise 10000. For example, both 150 and exactly 100 give 0 to
     * 200 in steps of 20. Values of 10000 and above get the same list as the branch before.
     */
    private fun getMaxCounts(maxCount: Int): ArrayList<Int> {
        return when {
            maxCount < 100 -> arrayListOf(0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100)
            maxCount < 200 -> arrayListOf(0, 20, 40, 60, 80, 100, 120, 140, 160, 180, 200)
            maxCount < 400 -> arrayListOf(0, 40, 80, 120, 160, 200, 240, 280, 320, 360, 400)
            maxCount < 800 -> arrayListOf(0, 80, 160, 240, 320, 400, 480, 560, 640, 720, 800)
            maxCount < 1600 -> arrayListOf(0, 160, 320, 480, 640, 800, 960, 1120, 1280, 1440, 1600)
            maxCount < 10000 -> arrayListOf(0, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000)
            else -> arrayListOf(0, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000)
        }
    }

}
