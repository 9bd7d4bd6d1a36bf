/*
 * Loads the words due for review from the local word table with one of three queries, chosen by
 * review type, and sends them to the view. Each query keeps words from the current book that have
 * a review count above 0. It drops words marked familiar within the past year and words whose
 * right flag for that type is 1. An empty result is reported as an error, so showReviewList only
 * ever gets a non-empty list. Saving collects the words answered right for the type and posts them
 * as JSON on the io scheduler.
 */
package com.prilevik.reciteword.view.word.review

import com.prilevik.library.basic.BasicObserver
import com.prilevik.library.exception.ClientException
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.bean.ReviewRecordBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import me.lanmezo.libs.util.GsonUtils

class WordReviewPresenter : WordReviewContract.Presenter() {

    override fun getReviewList(type: Int) {
        // The cutoff is one calendar year back, in seconds, as an Int. For example, 1,700,000,000
        // becomes about 1,668,464,000. Words with familiar_ts above it are excluded.
        val now = Calendar.getInstance()
        now.set(Calendar.YEAR, now.get(Calendar.YEAR) - 1)
        val time = (now.timeInMillis / 1000).toInt()

        val observable: Observable<ArrayList<Word>> = Observable.create {
            var words: ArrayList<Word>? = null
            when (type) {
                Contracts.REVIEW_ENGLISH -> {
                    // The three queries differ only in the right-flag column, and each sorts by
                    // Wid from highest to lowest.
                    words = DBManager.getWordDao().queryBuilder()
                            .where(WordDao.Properties.Bid.eq(Contracts.bookId)) // 当前的单词本
                            .where(WordDao.Properties.Review.gt(0)) // 学习过的单词
                            .where(WordDao.Properties.Familiar_ts.le(time)) // 排除掉一年内标记为熟悉的单词
                            .where(WordDao.Properties.Review_right_english.notEq(1)) // 排除掉英文复习已答对的单词
                            .orderDesc(WordDao.Properties.Wid)
                            .list() as ArrayList<Word>
                }
                Contracts.REVIEW_SPELL -> {
                    words = DBManager.getWordDao().queryBuilder()
                            .where(WordDao.Properties.Bid.eq(Contracts.bookId)) // 当前的单词本
                            .where(WordDao.Properties.Review.gt(0)) // 学习过的单词
                            .where(WordDao.Properties.Familiar_ts.le(time)) // 排除掉一年内标记为熟悉的单词
                            .where(WordDao.Properties.Review_right_spell_1.notEq(1)) // 排除掉拼写已答对的单词
                            .orderDesc(WordDao.Properties.Wid)
                            .list() as ArrayList<Word>
                }
                Contracts.REVIEW_CHINESE -> {
                    words = DBManager.getWordDao().queryBuilder()
                            .where(WordDao.Properties.Bid.eq(Contracts.bookId)) // 当前的单词本
                            .where(WordDao.Properties.Review.gt(0)) // 学习过的单词
                            .where(WordDao.Properties.Familiar_ts.le(time)) // 排除掉一年内标记为熟悉的单词
                            .where(WordDao.Properties.Review_right_chinese.notEq(1)) // 排除掉中文复习已答对的单词
                            .orderDesc(WordDao.Properties.Wid)
                            .list() as ArrayList<Word>
                }
            }
            // Reported as an error, not an empty list, so the view's onNext path never sees zero
            // words.
            if (words!!.isEmpty()) {
                it.onError(ClientException("数据为空"))
            } else {
                it.onNext(words)
                it.onComplete()
            }
        }

        // Needs an attached view; the load layout is given to the observer.
        val loadLayout = mView!!.loadLayout()
        addDisposable(observable, object : BasicObserver<ArrayList<Word>>(loadLayout) {

            override fun onNext(t: ArrayList<Word>) {
                mView!!.showReviewList(t)
            }

        })
    }

    /**
     * Only words whose right flag for the given type is 1 become beans. For example, with
     * REVIEW_SPELL, a word with only review_right_chinese == 1 is skipped. Each bean still carries
     * all three flags plus the familiar and collect fields and their timestamps.
     */
    override fun saveReviewRecord(type: Int, words: ArrayList<Word>?) {
        if (words == null) return
        val beans = ArrayList<ReviewRecordBean>()
        for (word in words) {
            if ((type == Contracts.REVIEW_CHINESE && word.review_right_chinese == 1)
                    || (type == Contracts.REVIEW_ENGLISH && word.review_right_english == 1)
                    || (type == Contracts.REVIEW_SPELL && word.review_right_spell_1 == 1)) {
                val bean = ReviewRecordBean(word.bid, word.wid,
                        word.review_right_chinese, word.review_right_english, word.review_right_spell_1,
                        word.familiar, word.familiar_ts, word.collect, word.collect_ts)
                beans.add(bean)
            }
        }
        // The request is sent even when beans is empty. Both subscribing and observing run on the
        // io scheduler, and no disposable is kept.
        Services.api.saveStudyRecord(3, GsonUtils.toJson(beans))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(HttpObserver.newInstance())
    }

}
