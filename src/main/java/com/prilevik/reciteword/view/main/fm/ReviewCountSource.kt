/*
 * Counts the words of the current book that are still pending for each of three review types, and
 * emits the counts as one map. A word qualifies when its Bid is Contracts.bookId, its review value
 * is above zero and its familiar timestamp is at or before a cutoff one calendar year back. It
 * then adds one to the counter of each review type whose right-answer field is zero.
 * ReviewFragment runs this on the io scheduler and reads the single emitted map.
 */
package com.prilevik.reciteword.view.main.fm

import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.util.Calendar

object ReviewCountSource : ObservableOnSubscribe<HashMap<Int,Long>> {
    override fun subscribe(it: ObservableEmitter<HashMap<Int, Long>>) {
        val calendar = Calendar.getInstance()
        // Cutoff is now minus one calendar year, in whole seconds. For example, a current time of
        // 1,700,000,000 s gives a cutoff of about 1,668,464,000 s.
        calendar[Calendar.YEAR] = calendar[Calendar.YEAR] - 1
        val ts = (calendar.timeInMillis / 1000).toInt()
        // The three conditions passed to where are combined, so a word must meet all of them.
        val words = DBManager.getWordDao().queryBuilder()
                .where(WordDao.Properties.Bid.eq(Contracts.bookId), WordDao.Properties.Familiar_ts.le(ts), WordDao.Properties.Review.gt(0))
                .list() as ArrayList<Word>
        var chineseCount: Long = 0
        var englishCount: Long = 0
        var spellCount: Long = 0
        // The three checks are independent, so one word can add to all three counters. An empty
        // result leaves all three counts at zero.
        for (word in words) {
            if (word.review_right_chinese == 0)
                chineseCount = chineseCount + 1
            if (word.review_right_english == 0)
                englishCount = englishCount + 1
            if (word.review_right_spell_1 == 0)
                spellCount = spellCount + 1
        }
        // Keyed by review type: 3 Chinese, 1 English, 4 spelling
        val data: HashMap<Int, Long> = HashMap()
        data[Contracts.REVIEW_CHINESE] = chineseCount
        data[Contracts.REVIEW_ENGLISH] = englishCount
        data[Contracts.REVIEW_SPELL] = spellCount
        // Only onNext is called here. An exception thrown above reaches the subscriber through
        // Observable.create as an error.
        it.onNext(data)
    }
}
