/*
 * Queries the current book's wrong or collected words inside an Observable and hands the list to
 * the view through a BasicObserver built around the view's load layout. The subscription is
 * registered with addDisposable.
 */
package com.prilevik.reciteword.view.word.book.review

import com.prilevik.library.basic.BasicObserver
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts

import io.reactivex.Observable

class WordBookReviewPresenter : WordBookReviewContract.Presenter() {
    override fun getWrongCollectList(type: Int) {
        addDisposable(Observable.create<ArrayList<Word>> {
            if (type == Contracts.WRONG) {
                // Wrong words are those in Contracts.bookId with a wrong_count above zero, ordered
                // by most recently learned first.
                val words = DBManager.wordDao.queryBuilder()
                        .where(WordDao.Properties.Bid.eq(Contracts.bookId), WordDao.Properties.Wrong_count.gt(0))
                        .orderDesc(WordDao.Properties.Learn_ts)
                        .list() as ArrayList<Word>
                it.onNext(words)
                it.onComplete()
            } else if (type == Contracts.COLLECT) {
                // Collected words are those with the collect flag equal to 1, ordered by most
                // recently collected first.
                val words = DBManager.wordDao.queryBuilder()
                        .where(WordDao.Properties.Bid.eq(Contracts.bookId), WordDao.Properties.Collect.eq(1))
                        .orderDesc(WordDao.Properties.Collect_ts)
                        .list() as ArrayList<Word>
                it.onNext(words)
                it.onComplete()
            }
        }, object : BasicObserver<ArrayList<Word>>(mView.loadLayout()) {
            override fun onNext(t: ArrayList<Word>) {
                // The list is passed to the view as is, even when it is empty.
                mView.showWrongCollectList(t)
            }
        })
    }
}
