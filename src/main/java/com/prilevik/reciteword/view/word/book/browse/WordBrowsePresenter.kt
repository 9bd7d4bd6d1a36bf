/*
 * Removes a word from the wrong-count or collected list by clearing the matching field on the
 * word, saving the word to the local database and then uploading a one-element record list to the
 * server.
 */
package com.prilevik.reciteword.view.word.book.browse

import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.bean.BrushRecordBean
import com.prilevik.reciteword.bean.LearnRecordBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import io.reactivex.schedulers.Schedulers

import me.lanmezo.libs.util.GsonUtils

class WordBrowsePresenter : WordBrowseContract.Presenter(){


    /**
     * Any other type does nothing. The local update runs before the upload starts and does not
     * depend on it, and the upload's result is not returned to the caller.
     */
    override fun removeWord(type: Int,word:Word) {
        if(type == Contracts.WRONG){
            word.wrong_count = 0
            DBManager.wordDao.update(word)
            var list = ArrayList<BrushRecordBean>()
            // The record carries the word's full study state after wrong_count was reset; it is
            // serialised as a JSON array and sent with 2 as the first argument.
            list.add(BrushRecordBean(word.bid,word.wid,word.brush,word.review,word.review_right,word.know,word.learn_ts,word.wrong_count,word.familiar,word.familiar_ts,word.collect,word.collect_ts))
            Services.getApi().saveStudyRecord(2,GsonUtils.toJson(list)).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).subscribe(HttpObserver.newInstance())
        } else if (type == Contracts.COLLECT) {
            word.collect = 0
            DBManager.wordDao.update(word)
            var list = ArrayList<LearnRecordBean>()
            // Removing a collected word sends the smaller learn record, with collect now 0 and 1
            // as the first argument.
            list.add(LearnRecordBean(word.bid, word.wid, word.learn, word.collect, word.collect_ts))
            Services.getApi().saveStudyRecord(1, GsonUtils.toJson(list)).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).subscribe(HttpObserver.newInstance())
        }
    }
}
