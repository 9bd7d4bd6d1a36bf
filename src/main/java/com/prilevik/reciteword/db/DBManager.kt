/*
 * Keeps one DaoSession on the database file "reciteword.db" and hands out its book, word and
 * message DAOs. init must run before any getter, or the getter throws. saveBook copies a BookBean
 * into a new Book row only when no row with that id exists.
 */
package com.prilevik.reciteword.db

import android.content.Context
import com.prilevik.reciteword.bean.BookBean
import com.prilevik.reciteword.db.bean.Book

/**
 * 数据库管理类
 */
object DBManager {

    /**
     * Stays null until init runs. Every getter below reads it with !!, so calling one first throws
     * NullPointerException.
     */
    private var mDaoSession: DaoSession? = null

    fun init(context: Context) {
        val helper = MyDaoMasterHelper(context, "reciteword.db")
        // Each call to init swaps in a new session on the helper's writable database.
        mDaoSession = DaoMaster(helper.writableDatabase).newSession()
    }

    fun getDaoSession(): DaoSession {
        return mDaoSession!!
    }

    fun getBookDao(): BookDao {
        return mDaoSession!!.bookDao
    }

    fun getWordDao(): WordDao {
        return mDaoSession!!.wordDao
    }

    fun getMessageDao(): MessageDao {
        return mDaoSession!!.messageDao
    }

    // Property forms of the getters above, as many callers read them.
    val bookDao: BookDao @JvmName("bookDao") get() = getBookDao()
    val wordDao: WordDao @JvmName("wordDao") get() = getWordDao()
    val messageDao: MessageDao @JvmName("messageDao") get() = getMessageDao()

    fun saveBook(bookBean: BookBean) {
        // An existing row with the same id is left as it is, so saving a book twice keeps its
        // first title and offline state. Because of this check, insertOrReplace here only ever
        // inserts.
        if (getBookDao().load(bookBean.id) == null) {
            val book = Book()
            book.id = bookBean.id
            book.title = bookBean.title
            book.category = bookBean.category
            book.cover = bookBean.cover
            // A new row always starts with offline set to 0, whatever the bean holds.
            book.offline = 0
            book.offline_url = bookBean.offline_url
            book.size = bookBean.size
            book.word_count = bookBean.word_count
            getBookDao().insertOrReplace(book)
        }
    }
}
