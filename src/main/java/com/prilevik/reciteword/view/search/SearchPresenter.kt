/*
 * Presenter for the search screen: it keeps a short search history, runs prefix lookups with a
 * server fallback, and posts collect records and word-error reports to the API. The history is
 * read from the cache in onAttach and written back in onDetach. addSearchHistory uses the lateinit
 * list, so it must run only after onAttach.
 */
package com.prilevik.reciteword.view.search

import com.google.gson.reflect.TypeToken
import com.prilevik.library.basic.BasicObserver
import com.prilevik.library.exception.HttpException
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.LearnRecordBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.libs.util.ToastUtils

class SearchPresenter : SearchContract.Presenter() {

    lateinit var searchHistorys: MutableList<Word>

    override fun wordCollect(word: Word) {
        val records = ArrayList<LearnRecordBean>()
        // The record list always holds a single entry built from the word's current learn and
        // collect fields. The request runs on the io scheduler with a default observer, so its
        // result is not passed back to the view.
        records.add(LearnRecordBean(word.bid, word.wid, word.learn, word.collect, word.collect_ts))
        Services.api.saveStudyRecord(1,GsonUtils.toJson(records))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(HttpObserver.newInstance())
    }

    override fun submitWordError(book_id: String, word_id: String, type_id: Int) {
        // A success toast appears only when the server returns true; any failure shows the
        // exception message instead.
        addDisposable(Services.api.submitWordError(book_id, word_id, type_id), object : HttpObserver<Boolean>() {
            override fun onSuccess(t: Boolean?) {
                if (t!!) {
                    ToastUtils.showShort(R.string.submit_success)
                }
            }

            override fun onError(e: Exception) {
                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun addSearchHistory(word: Word) {
        var index = -1
        // Entries match by headword only, and if several match, the last index wins.
        searchHistorys.forEachIndexed { i, w ->
            if (word.head!!.contentEquals(w.head!!)) {
                index = i
            }
        }
        if (index != -1) {
            // extra_1 holds the search time in epoch seconds as a string; the sort below compares
            // these strings, newest first.
            searchHistorys[index].extra_1 = (TimeUtils.getNowMills() / 1000).toString()
        } else {
            word.extra_1 = (TimeUtils.getNowMills() / 1000).toString()
            searchHistorys.add(word)
        }
        // newest search first, keep at most five entries
        if (searchHistorys.size > 1) {
            searchHistorys.sortWith(Comparator { o1, o2 ->
                compareValues(o2.extra_1, o1.extra_1)
            })
        }
        if (searchHistorys.size > 5) {
            // For example, adding a sixth distinct word sorts it to the front and drops the
            // oldest. subList gives a view backed by the sorted list.
            searchHistorys = searchHistorys.subList(0, 5)
        }
    }

    private var disposable: Disposable? = null

    override fun searchLocalWordList(word: String) {
        // Removes the previous search so only the latest query's results reach the view.
        disposable?.let { removeDisposable(it) }
        disposable = io.reactivex.Observable.create<List<Word>> {
            val words = DBManager.wordDao.queryBuilder()
                .where(
                    WordDao.Properties.Bid.eq(Contracts.bookId),
                    WordDao.Properties.Head.like("$word%")
                ).orderAsc(WordDao.Properties.Head)
                .list()
            // nothing in the current book, ask the server instead
            if (words.isEmpty()) {
                // The call runs synchronously on the io thread. On a 200 response, the single
                // server word becomes the whole result; any other code throws, which create
                // delivers to the observer's onError.
                val response = Services.api.searchWordWithCall(word).execute()
                if (response.code() == 200) {
                    words.add(response.body())
                    it.onNext(words)
                    it.onComplete()
                } else {
                    throw HttpException(response.code(), response.message())
                }
            } else {
                it.onNext(words)
                it.onComplete()
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BasicObserver<List<Word>>(mView!!.loadLayout()) {
                override fun onNext(t: List<Word>) {
                    mView!!.showWordList(t)
                }
            })
        addDisposable(disposable!!)
    }

    override fun onAttach(view: SearchContract.View) {
        super.onAttach(view)
        // A missing or unparsable cache entry, including a null result, falls back to an empty
        // history.
        searchHistorys = try {
            GsonUtils.fromJson(
                Services.cache.getString(Contracts.SEARCH),
                object : TypeToken<List<Word>>() {}.type
            )!!
        } catch (e: Exception) {
            ArrayList()
        }
    }

    override fun onDetach() {
        super.onDetach()
        Services.cache.put(Contracts.SEARCH, GsonUtils.toJson(searchHistorys))
    }

}
