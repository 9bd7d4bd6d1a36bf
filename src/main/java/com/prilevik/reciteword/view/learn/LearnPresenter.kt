/*
 * Keeps the word list for the current book on screen and reports which words have been learned.
 * getLearnList shows the loading view, queries the local database on an IO thread, then returns to
 * the main thread to hand the words to the view and switch to the content view. If anything fails,
 * it switches to the empty view instead. saveLearnList turns the learned words into JSON and
 * uploads them as a study record.
 */
package com.prilevik.reciteword.view.learn

import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.bean.LearnRecordBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import me.lanmezo.libs.util.GsonUtils

class LearnPresenter: LearnContract.Presenter(){

    override fun getLearnList() {
        mView.loadLayout().showLoadingView()
        addDisposable(Observable.create<ArrayList<Word>>{
            // Only words whose Bid matches Contracts.getBookId() are kept, sorted by ascending Wid
            // so the view sees them in a stable order.
            val words = DBManager.getWordDao().queryBuilder()
                    .where(WordDao.Properties.Bid.eq(Contracts.getBookId()))
                    .orderAsc(WordDao.Properties.Wid)
                    .list()
            it.onNext(words as ArrayList<Word>)
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object: DisposableObserver<ArrayList<Word>>() {

            override fun onNext(t: ArrayList<Word>) {
                mView?.showLearnList(t)
                mView.loadLayout().showContentView()
            }

            // Any exception thrown inside the create block, including one from the query or the
            // cast, lands here.
            override fun onError(e: Throwable) {
                mView.loadLayout().showEmptyView()
            }

            override fun onComplete() {

            }

        }))
    }

    /**
     * Only words with learn == 1 become records; for words with learn 0, 1, 1 two records are
     * sent, and with none an empty JSON array is still uploaded.
     */
    override fun saveLearnList(words: ArrayList<Word>) {
        val learnRecordBeans: ArrayList<LearnRecordBean> = arrayListOf()
        for (w in words) {
            if (w.learn == 1) {
                learnRecordBeans.add(LearnRecordBean(w.bid, w.wid, w.learn, w.collect, w.collect_ts))
            }
        }
        // The subscription is not passed to addDisposable, and HttpObserver.newInstance() handles
        // the response.
        Services.api.saveStudyRecord(1, GsonUtils.toJson(learnRecordBeans))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(HttpObserver.newInstance())
    }

}
