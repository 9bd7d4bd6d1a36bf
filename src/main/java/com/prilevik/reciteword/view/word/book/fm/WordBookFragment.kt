/*
 * Shows the current book's words that are either answered wrong or collected, chosen by the type
 * argument, as a sortable list with an edit mode for removing entries. onResume runs
 * getWrongCollectList, which queries the word database inside an Observable registered through
 * addDisposable and passes the rows to showWrongCollectList. That method sorts them by sortRule
 * and hands them to WordBookAdapter. Picking another sort button re-sorts the rows the adapter
 * already holds. Confirming a removal clears wrong_count or collect on the chosen words, saves
 * them locally, uploads study records through saveStudyRecord and then reloads the list.
 */
package com.prilevik.reciteword.view.word.book.fm

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.chenenyu.router.Router
import com.prilevik.library.basic.BasicObserver
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.basic.BasicFragment
import com.prilevik.reciteword.bean.BrushRecordBean
import com.prilevik.reciteword.bean.LearnRecordBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.adapter.WordBookAdapter
import com.prilevik.reciteword.view.dialog.AlertDialog

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.LoadLayout

/**
 * Meant to be created through newInstance, because onBindView reads the type from arguments with a
 * non-null assertion.
 */
class WordBookFragment : BasicFragment() {
    private lateinit var actionBarSubtitle: TextView

    override fun getLayoutId(): Int {
        return R.layout.fragment_book
    }

    // Leave edit mode first; only allow going back when not editing
    override fun onBackPressed(): Boolean {
        // Returning false consumes the back press; showEditStatus(0) puts the adapter back into
        // the non-editing state.
        return if (mAdapter!!.editStatus != 0) {
            mAdapter?.showEditStatus(0)
            false
        } else {
            true
        }
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        type = arguments!!.getInt(Contracts.TYPE)
        // The subtitle view belongs to the host activity, so this cast fails unless the fragment
        // sits in an ActionBarActivity.
        actionBarSubtitle = (activity as ActionBarActivity<*>).findViewById(R.id.action_bar_subtitle)
        requireView().findViewById<TextView>(R.id.brush_word).setOnClickListener { v ->
            if (mAdapter!!.getDatas().isEmpty()) {
                ToastUtils.showShort(R.string.there_are_no_words_to_brush)
                return@setOnClickListener
            }
            // Passes the whole current list, in its current sort order, to the browse route
            // together with the type and an ID of 0.
            Router.build("/word/book/browse")
                    .with(Contracts.TYPE, type)
                    .with(Contracts.DATA, mAdapter!!.getDatas() as ArrayList<Word>)
                    .with("ID", 0)
                    .go(this)
        }
        // The adapter is given the sticky header, subtitle, cancel, brush and bottom bar views;
        // this fragment itself only calls showEditStatus, showStickyView and the data setters on
        // it.
        mAdapter = WordBookAdapter(type, requireView().findViewById(R.id.sticky), actionBarSubtitle, requireView().findViewById(R.id.cancel_collect), requireView().findViewById(R.id.brush_word), requireView().findViewById(R.id.bottom_bar))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<TextView>(R.id.cancel_collect).setOnClickListener { v ->
            if (mAdapter!!.cancelList.size == 0) return@setOnClickListener
            // Cancel only leaves edit mode when editing is enabled; confirm writes the changes and
            // then reloads from the database.
            AlertDialog.Builder(activity!!).setMessage(getString(R.string.cancel_word_hint)).setCancel(R.string.cancel, object : AlertDialog.OnCancelListener {
                override fun onCancel(dialog: AlertDialog) {
                    if (isCanEdit) mAdapter?.showEditStatus(0)
                }
            }).setConfirm(R.string.confirm, object : AlertDialog.OnConfirmListener {
                override fun onConfirm(dialog: AlertDialog) {
                    if (cancelWrongCollectList(mAdapter!!.cancelList)) getWrongCollectList()
                }
            }).builder().show()
        }
        // The wrong list can be edited from the start and offers the count sort; the collect list
        // hides that button and stays read-only until setCanEdit(true). The error view is set to
        // the same empty layout because an empty query is reported as an error.
        if (type == Contracts.WRONG) {
            isCanEdit = true
            sortRule = Contracts.SORT_RULE_LEARN_TIME
            requireView().findViewById<RadioButton>(R.id.count).visibility = View.VISIBLE
            requireView().findViewById<LoadLayout>(R.id.loadLayout).setEmptyView(R.layout.layout_word_wrong_empty)
            requireView().findViewById<LoadLayout>(R.id.loadLayout).setErrorView(R.layout.layout_word_wrong_empty)
        } else if (type == Contracts.COLLECT) {
            sortRule = Contracts.SORT_RULE_COLLECT_TIME
            requireView().findViewById<RadioButton>(R.id.count).visibility = View.GONE
            requireView().findViewById<LoadLayout>(R.id.loadLayout).setEmptyView(R.layout.layout_word_collect_empty)
            requireView().findViewById<LoadLayout>(R.id.loadLayout).setErrorView(R.layout.layout_word_collect_empty)
        }
        requireView().findViewById<RadioGroup>(R.id.rules).setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                // The time button maps to learn time for the wrong list and to collect time for
                // the collect list.
                R.id.time -> if (type == Contracts.WRONG) {
                    sortRule = Contracts.SORT_RULE_LEARN_TIME
                } else if (type == Contracts.COLLECT) {
                    sortRule = Contracts.SORT_RULE_COLLECT_TIME
                }
                R.id.letter -> sortRule = Contracts.SORT_RULE_LETTER
                R.id.count -> sortRule = Contracts.SORT_RULE_COUNT
            }
            // Re-sorts the rows the adapter already holds, without querying the database again; an
            // empty or still loading list has nothing to sort.
            if (mAdapter!!.datas.isNotEmpty()) showWrongCollectList(mAdapter!!.datas)
        }
        requireView().findViewById<TextView>(R.id.cancel_operation).setOnClickListener { v ->
            if (isCanEdit) mAdapter?.showEditStatus(0)
        }
    }

    override fun onResume() {
        super.onResume()
        getWrongCollectList()
    }

    /**
     * For the wrong list the query keeps words with Bid equal to Contracts.bookId and wrong_count
     * above 0, newest learn_ts first; the collect list keeps collect equal to 1, newest collect_ts
     * first. An empty result is emitted as an error rather than as an empty list, so onNext always
     * gets at least one word.
     */
    fun getWrongCollectList() {
        addDisposable(Observable.create { e: ObservableEmitter<ArrayList<Word>> ->
            if (type == Contracts.WRONG) {
                val words = DBManager.getWordDao().queryBuilder().where(WordDao.Properties.Bid.eq(Contracts.bookId), WordDao.Properties.Wrong_count.gt(0)).orderDesc(WordDao.Properties.Learn_ts).list() as ArrayList<Word>
                if (words.isEmpty()) e.onError(Exception("数据为空")) else {
                    e.onNext(words)
                    e.onComplete()
                }
            } else if (type == Contracts.COLLECT) {
                val words = DBManager.getWordDao().queryBuilder().where(WordDao.Properties.Bid.eq(Contracts.bookId), WordDao.Properties.Collect.eq(1)).orderDesc(WordDao.Properties.Collect_ts).list() as ArrayList<Word>
                if (words.isEmpty()) e.onError(Exception("数据为空")) else {
                    e.onNext(words)
                    e.onComplete()
                }
            }
        }, object : BasicObserver<ArrayList<Word>>(requireView().findViewById<LoadLayout>(R.id.loadLayout)) {
            override fun onNext(words: ArrayList<Word>) {
                showWrongCollectList(words)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Clearing the adapter drops rows from an earlier load, so a later sort change
                // sees an empty list and does nothing.
                mAdapter?.clearDatas()
                if (isCanEdit) mAdapter?.showEditStatus(0)
            }
        })
    }

    /**
     * Sorts the given list in place, which is the adapter's own list when called from the sort
     * buttons. For example, wrong counts 3, 1, 5 under SORT_RULE_COUNT become 5, 3, 1. The letter
     * rule sorts ascending on the upper-cased head, so "banana" and "Apple" come out as Apple,
     * banana. Single-item lists skip sorting.
     */
    private fun showWrongCollectList(words: MutableList<Word>) {
        if (sortRule == Contracts.SORT_RULE_LEARN_TIME) {
            if (words.size > 1) words.sortByDescending { word: Word -> word.learn_ts }
        } else if (sortRule == Contracts.SORT_RULE_COLLECT_TIME) {
            if (words.size > 1) words.sortByDescending { word: Word -> word.collect_ts }
        } else if (sortRule == Contracts.SORT_RULE_COUNT) {
            if (words.size > 1) words.sortByDescending { word: Word -> word.wrong_count }
        } else if (sortRule == Contracts.SORT_RULE_LETTER) {
            if (words.size > 1) {
                words.sortBy { word: Word -> word.head.toUpperCase() }
            }
        }
        mAdapter!!.sortRule = sortRule
        mAdapter!!.setDatas(words)
        // The first row after sorting drives the sticky header; both callers supply a non-empty
        // list.
        val word = words[0]
        val textView = requireView().findViewById<TextView>(R.id.sticky)
        mAdapter!!.showStickyView(word, textView)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        val totalTextView = requireView().findViewById<TextView>(R.id.total_count)
        totalTextView.text = "共" + words.size + "个"
        // Each reload ends outside edit mode.
        if (isCanEdit) mAdapter?.showEditStatus(0)
    }

    /**
     * Changes the Word objects in cancelList in place, stores them in one updateInTx call and then
     * starts the upload on the io scheduler without waiting for it. Every branch returns true, so
     * the confirm handler always reloads.
     */
    fun cancelWrongCollectList(cancelList: ArrayList<Word>): Boolean {
        if (type == Contracts.WRONG) {
            val brushRecords = ArrayList<BrushRecordBean>()
            for (word in cancelList) {
                // The reset happens before the record is built, so the uploaded BrushRecordBean
                // carries a wrong_count of 0.
                word.wrong_count = 0
                brushRecords.add(BrushRecordBean(word.getBid(),
                        word.getWid(),
                        word.getBrush(),
                        word.getReview(),
                        word.getReview_right(),
                        word.getKnow(),
                        word.getLearn_ts(),
                        word.getWrong_count(),
                        word.getFamiliar(),
                        word.getFamiliar_ts(),
                        word.getCollect(),
                        word.getCollect_ts()))
            }
            DBManager.getWordDao().updateInTx(cancelList)
            // Record kind 2 is sent for the wrong list and kind 1 for the collect list;
            // HttpObserver.newInstance receives the response.
            Services.api.saveStudyRecord(2, GsonUtils.toJson(brushRecords)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(HttpObserver.newInstance())
            return true
        } else if (type == Contracts.COLLECT) {
            for (word in cancelList) {
                word.collect = 0
            }
            // The database update comes before the records are built, so each LearnRecordBean
            // carries the cleared collect value.
            DBManager.getWordDao().updateInTx(cancelList)
            val records = ArrayList<LearnRecordBean>()
            for (word in cancelList) {
                records.add(LearnRecordBean(word.getBid(),
                        word.getWid(),
                        word.getLearn(),
                        word.getCollect(),
                        word.getCollect_ts()))
            }
            Services.api.saveStudyRecord(1, GsonUtils.toJson(records)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(HttpObserver.newInstance())
            return true
        }
        return true
    }

    /**
     * Gates every showEditStatus call made by the cancel handlers, the reload and the error path.
     */
    private var isCanEdit = false
    private var type = 0
    override fun onPause() {
        super.onPause()
        // Because audioPlayer is lazy, this first access creates a player if none was made yet.
        audioPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        audioPlayer.release()
    }

    /**
     * Enabling reapplies the adapter's current edit status; disabling only changes the flag and
     * leaves the adapter's edit status unchanged.
     */
    fun setCanEdit(canEdit: Boolean) {
        isCanEdit = canEdit
        if (canEdit) mAdapter?.showEditStatus(mAdapter!!.editStatus)
    }

    private var mAdapter: WordBookAdapter? = null
    /**
     * Holds one of the Contracts SORT_RULE values and is copied to the adapter on every
     * showWrongCollectList call.
     */
    private var sortRule = 0
    private val audioPlayer: AudioPlayer by lazy {
        AudioPlayer()
    }

    companion object {
        /**
         * Stores the type in the arguments bundle, where onBindView reads it.
         */
        fun newInstance(type: Int): WordBookFragment {
            val args = Bundle()
            args.putInt(Contracts.TYPE, type)
            val fragment = WordBookFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
