/*
 * Reads collected words from the local database for the current book and, on uncollecting, writes
 * the change locally and uploads a study record.
 */
package com.prilevik.reciteword.view.word.collect

import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.bean.LearnRecordBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import io.reactivex.schedulers.Schedulers

import me.lanmezo.libs.util.GsonUtils

class WordCollectPresenter : WordCollectContract.Presenter() {

    override fun getWordCollectList() {
        // Collected means Bid equals Contracts.bookId and Collect equals 1; the list goes to the
        // view only if one is attached.
        val words = DBManager.wordDao.queryBuilder()
                .where(WordDao.Properties.Bid.eq(Contracts.bookId), WordDao.Properties.Collect.eq(1))
                .list()
        mView?.showWordCollectList(words)
    }

    override fun cancelWordCollect(cancelList: ArrayList<Word>): Boolean {
        val learnRecords = arrayListOf<LearnRecordBean>()
        cancelList.forEach { word ->
            word.collect =0
            learnRecords.add(LearnRecordBean(word.bid!!, word.wid!!, word.learn, word.collect, word.collect_ts))
        }
        // All changed words are written in one transaction.
        DBManager.wordDao.updateInTx(cancelList)

        // The upload runs on the io scheduler without waiting, so true is returned whatever the
        // server answers.
        Services.api.saveStudyRecord(oper_type = 1, study_res = GsonUtils.toJson(learnRecords))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(HttpObserver.newInstance())
        return true
    }

}
