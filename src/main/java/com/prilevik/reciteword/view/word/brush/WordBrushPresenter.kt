/*
 * Runs the daily word-brushing flow for the current book: it loads a batch of words, walks them
 * through alternating brush and review groups, and syncs their progress with the server and the
 * local database. getBrushWordList builds the batch and hands it to decideBrushOrReview, which
 * picks the next view to show from the per-word brush and review flags. When every word is
 * finished, saveBrushWordRecord uploads the batch, resets the flags and moves on to the push-card
 * screen. isUpRecord starts true, so onDetach uploads the unfinished state unless a final submit
 * has already cleared it.
 */
package com.prilevik.reciteword.view.word.brush

import com.prilevik.library.basic.BasicObserver
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.BrushRecordBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.utils.DateUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.libs.util.ToastUtils

class WordBrushPresenter : WordBrushContract.Presenter() {

    /**
     * Current batch; stays null until getBrushWordList delivers an unfinished batch, and
     * updateBrushWordRecord skips the upload while it is null.
     */
    private var mAllWords: MutableList<Word>? = null

    /**
     * Cleared once the final submit starts, so onDetach does not send a second upload of the same
     * batch.
     */
    private var isUpRecord = true

    override fun getBrushWordList(count: Int) {
        val observable = Observable.create(ObservableOnSubscribe<MutableList<Word>> { emitter ->
            val weeHoursTimeStamp = DateUtils.getWeeHoursTimeStamp()
            val list = DBManager.getWordDao().queryBuilder()
                    .where(WordDao.Properties.Bid.eq(Contracts.bookId),
                            WordDao.Properties.Review.eq(2),
                            WordDao.Properties.Review_right.eq(1),
                            WordDao.Properties.Learn_ts.lt(weeHoursTimeStamp))
                    .list()
            // The reset is written to the database only after the upload succeeds, so the next
            // query can still return these words; the loop below drops them by wid.
            saveBeforeBrushWord(list)
            val brushWords = DBManager.getWordDao().queryBuilder()
                    .where(WordDao.Properties.Bid.eq(Contracts.bookId),
                            WordDao.Properties.Review.notEq(1))
                    .limit(count + list.size)
                    .list()
            // Drop the words finished before today from the new batch
            val iterator = brushWords.iterator()
            while (iterator.hasNext()) {
                val brush = iterator.next()
                for (word in list) {
                    if (brush.wid == word.wid) {
                        iterator.remove()
                    }
                }
            }
            emitter.onNext(brushWords)
            emitter.onComplete()
        })
        addDisposable(observable, object : BasicObserver<MutableList<Word>>(mView!!.loadLayout()) {
            override fun onNext(t: MutableList<Word>) {
                // An empty batch also counts as finished, because isFinished compares a count of 0
                // with a size of 0.
                if (isFinished(t)) {
                    ToastUtils.showShort("已完成当天计划, 正在提交")
                    isUpRecord = false
                    saveBrushWordRecord(t)
                } else {
                    mAllWords = t
                    decideBrushOrReview()
                }
            }
        })
    }

    override fun decideBrushOrReview() {
        // The checks below use 2 as done; each word not yet done is set to 3 while the new
        // timestamp is stamped on it.
        if (isFinished(mAllWords!!)) {
            isUpRecord = false
            saveBrushWordRecord(mAllWords!!)
            return
        }
        var brushEnd = -1
        var reviewEnd = -1
        for (i in 0 until mAllWords!!.size) {
            mAllWords!![i].learn_ts = (TimeUtils.getNowMills() / 1000).toInt()
            if (mAllWords!![i].brush == 2) {
                brushEnd = i
            } else {
                mAllWords!![i].brush = 3
            }
            if (mAllWords!![i].review == 2) {
                reviewEnd = i
            } else {
                mAllWords!![i].review = 3
            }
        }
        // Words are brushed and reviewed in groups of mInterval
        val brushCount = brushEnd + 1
        val brushEndIndex = brushCount / mInterval
        val reviewCount = reviewEnd + 1
        var reviewEndIndex = reviewCount / mInterval
        // Position inside the current review group, so a review view can resume partway through
        // it.
        val reviewStartIndex = reviewCount % mInterval
        // Once every word is brushed, only the words with review_right 0 are sent to the final
        // review.
        if (brushEnd == mAllWords!!.size - 1) {
            val datas = ArrayList<Word>()
            for (word in mAllWords!!) {
                if (word.review_right == 0) {
                    datas.add(word)
                }
            }
            if (datas.isNotEmpty()) {
                mView!!.showReviewView(datas, 0)
            } else {
                ToastUtils.showShort("出错了")
            }
        } else {
            // Fewer than mInterval words brushed, so brushing goes on from brushCount; this is 0
            // when none are brushed.
            if (brushEndIndex == 0) {
                mView!!.showBrushView(mAllWords!!, if (brushEnd == -1) 0 else brushCount)
            } else if (brushEndIndex > reviewEndIndex) {
                // The pre-increment makes the end bound one group past the start, which selects
                // exactly the next unreviewed group.
                val datas = mAllWords!!.subList(reviewEndIndex * mInterval, ++reviewEndIndex * mInterval)
                mView!!.showReviewView(datas, reviewStartIndex)
            } else if (brushEndIndex <= reviewEndIndex) {
                mView!!.showBrushView(mAllWords!!, brushCount)
            }
        }
        // Runs after the view call, so the timestamps and 3 flags set above are saved whichever
        // branch was taken.
        DBManager.getWordDao().updateInTx(mAllWords)
    }

    /**
     * Upload errors are ignored, and the local reset is kept only when the upload succeeds.
     */
    private fun saveBeforeBrushWord(datas: List<Word>) {
        if (datas.isEmpty()) return
        val beans = ArrayList<BrushRecordBean>()
        for (word in datas) {
            word.brush = 1
            word.review = 1
            beans.add(BrushRecordBean(word.bid, word.wid, word.brush,
                    word.review, word.review_right, word.know, word.learn_ts,
                    word.wrong_count, word.familiar, word.familiar_ts, word.collect, word.collect_ts))
        }
        Services.api.saveStudyRecord(2, GsonUtils.toJson(beans))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSuccess(t: Any) {
                        DBManager.getWordDao().updateInTx(datas)
                    }

                    override fun onError(e: Exception) {
                    }

                })
    }

    /**
     * True only when every word has brush 2, review 2 and review_right 1.
     */
    private fun isFinished(words: List<Word>): Boolean {
        var finishedCount = 0
        for (j in 0 until words.size) {
            if (words[j].brush == 2 && words[j].review == 2 && words[j].review_right == 1) {
                finishedCount++
            }
        }
        return finishedCount == words.size
    }

    /**
     * Uploads the flags as they are, without resetting them and without waiting for a result.
     */
    override fun updateBrushWordRecord() {
        if (mAllWords == null) return
        val beans = ArrayList<BrushRecordBean>()
        for (word in mAllWords!!) {
            beans.add(BrushRecordBean(word.bid, word.wid, word.brush,
                    word.review, word.review_right, word.know, word.learn_ts,
                    word.wrong_count, word.familiar, word.familiar_ts, word.collect, word.collect_ts))
        }
        Services.api.saveStudyRecord(2, GsonUtils.toJson(beans))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(HttpObserver.newInstance())
    }


    /**
     * Resets every word to 1 before the upload and saves the list locally only when the upload
     * succeeds. It then opens the push-card screen; on failure it only shows the error message.
     */
    override fun saveBrushWordRecord(datas: MutableList<Word>) {
        val beans = mutableListOf<BrushRecordBean>()
        for (word in datas) {
            word.brush = 1
            word.review = 1
            beans.add(BrushRecordBean(word.bid, word.wid, word.brush, word.review,
                    word.review_right, word.know, word.learn_ts, word.wrong_count, word.familiar, word.familiar_ts, word.collect, word.collect_ts))
        }
        addDisposable(Services.api.saveStudyRecord(2, GsonUtils.toJson(beans)),
                object : HttpObserver<Any>(mView!!.activity, mView!!.activity.getString(R.string.synchronizing_data)) {
                    override fun onSuccess(t: Any) {
                        DBManager.getWordDao().updateInTx(datas)
                        mView!!.toPushCard()
                    }

                    override fun onError(e: Exception) {
                        ToastUtils.showShort(e.message)
                    }

                })
    }

    /**
     * Uploads unfinished progress when the view goes away, unless the final submit has already
     * run.
     */
    override fun onDetach() {
        if (isUpRecord) {
            updateBrushWordRecord()
        }
        super.onDetach()
    }

    /**
     * Number of words in each brush or review group; decideBrushOrReview divides by it.
     */
    private val mInterval = 10

}
