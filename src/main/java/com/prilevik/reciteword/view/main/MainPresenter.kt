/*
 * Downloads a book's zipped word list, imports it into the local word table and then syncs each
 * word's study progress from the server; it also checks for an app update. Progress goes out on
 * RxBus as ProgressBus values. The download fills 0 to 80 and the import fills 80 to 100. A
 * finished import marks the book offline and resets its sync stamp, then calls synchronyData.
 * synchronyData runs at most once per day for the current offline book. It merges server records
 * onto local words by word id. upVersion turns server error codes into update prompts on the view.
 */
package com.prilevik.reciteword.view.main

import com.google.gson.Gson
import com.prilevik.library.basic.BasicObserver
import com.prilevik.library.exception.ServerException
import com.prilevik.library.http.HttpObserver
import com.prilevik.library.http.JsonCallback
import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.StudyRecordBean
import com.prilevik.reciteword.bean.UpVersionBean
import com.prilevik.reciteword.bean.WordBean
import com.prilevik.reciteword.bus.ProgressBus
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Book
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.helper.CacheHelper
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import me.lanmezo.henna.Call
import me.lanmezo.henna.FileConverter
import me.lanmezo.henna.HennaListener
import me.lanmezo.henna.Response
import me.lanmezo.libs.rxbus.RxBus
import me.lanmezo.libs.util.FileUtils
import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.libs.util.ZipUtils

class MainPresenter : MainContract.Presenter() {

    override fun download(book: Book) {
        // Any running request with the same tag (the book's URL) is cancelled first, so repeated
        // taps do not run two downloads of one book; the request below is tagged with that URL.
        Services.henna.cancelTag(book.offline_url)
        Services.henna.get(book.offline_url)
                .uiThread(false)
                .tag(book.offline_url)
                .converter(FileConverter.create(CacheHelper.fileCache))
                .download { progress ->
                    RxBus.get().send(ProgressBus((progress.percent * 0.8).toInt()))
                }
                .enqueue(object : HennaListener<File> {
                    override fun onFailure(call: Call<File>?, e: Throwable?) {
                        e!!.printStackTrace()
                        ToastUtils.showShort("下载失败")
                        // Only the view's downloading state is reset on failure; the book row and
                        // its words are left as they were.
                        mView!!.setDownloading(false)
                    }

                    override fun onResponse(call: Call<File>?, response: Response<File>) {
                        // All existing words of this book are deleted before the import, so a
                        // re-download replaces the list instead of merging with stale rows.
                        DBManager.wordDao.deleteInTx(DBManager.wordDao.queryBuilder().where(WordDao.Properties.Bid.eq(book.id)).list())
                        // Only the first unzipped file is read, and each of its lines is parsed as
                        // one WordBean JSON object.
                        val file = ZipUtils.unzipFile(response.body()!!.absolutePath, CacheHelper.fileCache)
                        val reader = BufferedReader(FileReader(file[0]))
                        var wordBean: WordBean
                        var word: Word
                        var count = 0
                        // Progress is sent at most about every 300 ms rather than once per
                        // inserted word, which keeps RxBus traffic low for large books.
                        var time = System.currentTimeMillis()
                        while (true) {
                            val line = reader.readLine() ?: break
                            wordBean = GsonUtils.fromJson(line, WordBean::class.java)
                            word = Word()
                            word.bid = book.id
                            word.wid = wordBean.wid
                            word.head = wordBean.head
                            word.definition = wordBean.definition
                            DBManager.wordDao.insertOrReplace(word)
                            count++
                            // Importing fills the progress range 80..100, the download itself covers 0..80
                            if (System.currentTimeMillis() - 300 > time) {
                                // Integer math: with 150 of 300 words imported this sends 150 * 20
                                // / 300 + 80 = 90.
                                RxBus.get().send(ProgressBus(count * 20 / book.word_count + 80))
                                time = System.currentTimeMillis()
                            }
                        }
                        reader.close()
                        // The offline flag is set only after every line is imported, and
                        // synchronyData only syncs books with this flag. The new words carry no
                        // progress, so the day's sync mark is cleared for it to run again.
                        book.offline = 1
                        book.sync_ts = 0
                        DBManager.bookDao.insertOrReplace(book)
                        // The downloaded zip and the extracted file are removed once their
                        // contents are in the database.
                        FileUtils.deleteFile(response.body())
                        FileUtils.deleteFile(file[0])
                        RxBus.get().send(ProgressBus(100))
                        ToastUtils.showShort(R.string.download_success)
                        // synchronyData reads Contracts.bookId rather than the book just
                        // downloaded, so it syncs the current book, which may be a different one.
                        synchronyData()
                    }
                })
    }

    override fun synchronyData() {
        val book = DBManager.bookDao.load(Contracts.bookId)
        // sync_ts is stored in seconds, so it is multiplied by 1000 for the millisecond check; a
        // sync_ts of 0 falls on the epoch, is never today, and lets the sync run.
        if (book.offline == 1 && !TimeUtils.isToday(book.sync_ts * 1000L)) {
            // Wraps the callback-based record request in an Observable that emits one message and
            // completes; BasicObserver is built with the activity and the synchronizing text.
            addDisposable(Observable.create(ObservableOnSubscribe<String> { emitter ->
                Services.api.getStudyRecord(Contracts.bookId).enqueue(object : JsonCallback<List<StudyRecordBean>>() {
                    override fun onSuccess(t: List<StudyRecordBean>) {
                        val words = DBManager.wordDao.queryBuilder().where(WordDao.Properties.Bid.eq(Contracts.bookId)).list() as ArrayList<Word>
                        // If two records share a word_id, the later one in the list wins; words
                        // are matched by looking up their wid in this map.
                        val map = LinkedHashMap<Any, StudyRecordBean>()
                        t.forEach {
                            map[it.word_id] = it
                        }
                        words.forEach {
                            val record = map[it.wid]
                            if (record != null) {
                                // Both know and familiar take skilled_status, so the two flags
                                // always match after a sync.
                                it.collect = record.collect_status
                                it.learn_ts = record.add_time
                                it.brush = record.is_brushing
                                it.review = record.is_practice
                                it.review_right = record.is_right
                                it.know = record.skilled_status
                                it.familiar = record.skilled_status
                                it.learn = record.is_learn
                                it.review_right_english = record.is_en_word
                                it.review_right_chinese = record.is_cn_word
                                it.review_right_spell_1 = record.is_spell_word
                                it.collect_ts = record.c_time
                                it.familiar_ts = record.s_time
                                it.wrong_count = record.error_numbers
                                it.extra_1 = null
                                it.extra_2 = null
                            } else {
                                // Words with no server record have every progress field and
                                // timestamp zeroed, so no earlier local progress remains for them.
                                it.collect = 0
                                it.learn_ts = 0
                                it.brush = 0
                                it.review = 0
                                it.review_right = 0
                                it.know = 0
                                it.familiar = 0
                                it.learn = 0
                                it.review_right_english = 0
                                it.review_right_chinese = 0
                                it.review_right_spell_1 = 0
                                it.collect_ts = 0
                                it.familiar_ts = 0
                                it.wrong_count = 0
                                it.extra_1 = null
                                it.extra_2 = null
                            }
                        }
                        // The words and the book are each written in a transaction. Stamping
                        // sync_ts with the current time in seconds keeps the sync from running
                        // again until another day.
                        DBManager.wordDao.updateInTx(words)
                        book.sync_ts = (TimeUtils.getNowMills() / 1000).toInt()
                        DBManager.bookDao.updateInTx(book)
                        emitter.onNext("同步成功")
                        emitter.onComplete()
                    }

                    override fun onError(e: Exception) {
                        // A ServerException counts as having no records, and all words of the book
                        // are reset. Unlike the no-record branch above, collect_ts, familiar_ts
                        // and wrong_count are left as they were. The book is still stamped and the
                        // same success text is emitted.
                        if (e is ServerException) {
                            val words = DBManager.wordDao.queryBuilder().where(WordDao.Properties.Bid.eq(Contracts.bookId)).list() as ArrayList<Word>
                            words.forEach {
                                it.collect = 0
                                it.learn_ts = 0
                                it.brush = 0
                                it.review = 0
                                it.review_right = 0
                                it.know = 0
                                it.familiar = 0
                                it.learn = 0
                                it.review_right_english = 0
                                it.review_right_chinese = 0
                                it.review_right_spell_1 = 0
                                it.extra_1 = null
                                it.extra_2 = null
                            }
                            DBManager.wordDao.updateInTx(words)
                            book.sync_ts = (TimeUtils.getNowMills() / 1000).toInt()
                            DBManager.bookDao.updateInTx(book)
                            emitter.onNext("同步成功")
                            emitter.onComplete()
                        } else {
                            // Other errors only emit their message. sync_ts is not stamped, so the
                            // next call retries the sync on the same day.
                            emitter.onNext(e.message!!)
                            emitter.onComplete()
                        }

                    }
                })
            }), object : BasicObserver<String>(mView.activity, mView.activity.getString(R.string.synchronizing_data)) {
                override fun onNext(t: String) {
                    ToastUtils.showShort(t)
                }

                override fun onError(throwable: Throwable) {
                    // The base class handles the error first, and then the throwable's message is
                    // shown as a toast.
                    super.onError(throwable)
                    ToastUtils.showShort(throwable.message)
                }

            })
        }
    }

    override fun upVersion() {
        addDisposable(Services.api.upVersion(), object : HttpObserver<Any>() {
            // A normal success needs no action; update notices reach this observer only as
            // ServerException codes.
            override fun onSuccess(t: Any) {

            }

            override fun onError(e: Exception) {
                if (e is ServerException) {
                    // Code 10104 shows the update with true and 10105 with false; any other code,
                    // or a non-server error, is ignored.
                    when (e.code()) {
                        10104 -> {
                            // The untyped result is written back to JSON and parsed again, which
                            // turns the generic structure into an UpVersionBean.
                            val bean = Gson().fromJson(Gson().toJson(e.result()), UpVersionBean::class.java)
                            mView.showUpVersion(true, bean)
                        }
                        10105 -> {
                            val bean = Gson().fromJson(Gson().toJson(e.result()), UpVersionBean::class.java)
                            mView.showUpVersion(false, bean)
                        }
                    }
                }
            }
        })
    }

}
