/*
 * Tests the app's core plumbing under Robolectric. The HTTP observer is checked for data, server
 * errors, an expired login and network failure. The tests also write a word to the database and
 * read it back, cache and clear the user, and download and unzip an offline book. call turns any
 * Observable into a (result, error) pair. It subscribes through Probe the way the app's presenters
 * do, then waits until one of the observer's callbacks has run.
 */
package com.prilevik.reciteword

import com.prilevik.library.exception.ClientException
import com.prilevik.library.exception.HttpException
import com.prilevik.library.exception.ServerException
import com.prilevik.library.http.HttpObserver
import com.prilevik.library.http.HttpProgressListener
import com.prilevik.library.http.HttpUtils
import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.BookBean
import com.prilevik.reciteword.bean.DefinitionBean
import com.prilevik.reciteword.bean.UserBean
import com.prilevik.reciteword.bean.WordBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.ApiService
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.login.LoginActivity
import io.reactivex.Observable
import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.libs.util.ZipUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CoreTest : AppTest() {

    /** A presenter as the app's own extend BasicPresenter, to subscribe the way they do. */
    class Probe : BasicPresenter<BasicView>() {
        /**
         * Hands the observable and observer to addDisposable, the same path a presenter's own
         * requests take.
         */
        fun <T> request(o: Observable<T>, observer: HttpObserver<T>) = addDisposable(o, observer)
    }

    /**
     * Only one half of the pair is set: the data on success, or the exception on error.
     */
    private fun <T> call(o: Observable<T>): Pair<T?, Exception?> {
        var result: Pair<T?, Exception?>? = null
        Probe().request(o, object : HttpObserver<T>() {
            override fun onSuccess(t: T) {
                result = t to null
            }

            override fun onError(e: Exception) {
                result = null to e
            }
        })
        await { result != null }
        return result!!
    }

    @Test
    fun httpObserverGetsDataServerErrorsLoginAndNetworkFailures() {
        assertNotNull(call(Services.api.upVersion()).first)

        // A wrong password gives a ServerException. Toasting its message must not start any
        // screen, unlike the expired login below.
        val wrong = call(Services.api.login("13900000001", "wrong", "test")).second as ServerException
        ToastUtils.showShort(wrong.message)
        assertEquals(wrong.message, ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())

        newUser()
        // Swaps the saved token for "expired" by a round trip through JSON with a string replace,
        // so every other field stays as saved.
        Contracts.saveUser(GsonUtils.fromJson(GsonUtils.toJson(Contracts.user).replace(Contracts.userToken, "expired"), UserBean::class.java))
        val expired = call(Services.api.mineInfo(1)).second as ServerException
        // Code 10306 leaves the user cleared and the login screen started, both checked here.
        assertEquals(10306, expired.code())
        assertNull(Contracts.user)
        assertEquals(LoginActivity::class.java.name, nextStarted())

        // Nothing is expected to listen on port 1 of the loopback address, so the call fails as a
        // network error with code -1.
        val offline = HttpUtils.getRetrofit("http://127.0.0.1:1/word/").create(ApiService::class.java)
        val failure = call(offline.upVersion()).second as HttpException
        assertEquals(-1, failure.code())
        assertEquals("网络请求失败，请稍后再试", failure.message)
    }

    @Test
    fun wordAndItsDefinitionAreWrittenAndReadBack() {
        val definition = DefinitionBean(null, "ˈæpl", "ˈæpl", null, 3.0, null, null, null,
                mutableListOf(DefinitionBean.TranBean("苹果", null, null, "n", "apple")), null, null, null)
        val word = Word()
        word.bid = 1
        word.wid = 7
        word.head = "apple"
        word.definition = definition
        DBManager.getWordDao().insertOrReplace(word)
        // Clearing the session drops the entities it holds, so the query below reads the row from
        // the database again.
        DBManager.getDaoSession().clear()

        val back = DBManager.getWordDao().queryBuilder().where(WordDao.Properties.Head.eq("apple")).unique()
        assertEquals(7L, back.wid)
        // The definition equals the one written, so it survives being stored in its column and
        // read back.
        assertEquals(definition, back.definition)
    }

    @Test
    fun userIsSavedReadFromTheCacheAndCleared() {
        val book = BookBean(3, "3", "Book", "CET4", "", 10, 40, 40, "", 1, false)
        Contracts.saveUser(UserBean("42", "", "13900000002", "", "n", "u", "", "tok", "0", "0", 3, null, null, book))
        val stored = DBManager.getBookDao().load(3)
        stored.sync_ts = 1000
        // Saving the user put its book in the book table. sync_ts is set here to see whether
        // clearUser resets it.
        DBManager.getBookDao().update(stored)

        // Nulls the in-memory userBean by reflection, so the token and book id must come from the
        // cache.
        Contracts::class.java.getDeclaredField("userBean").apply { isAccessible = true }.set(Contracts, null)
        assertEquals("tok", Contracts.userToken)
        assertEquals(3L, Contracts.bookId)

        Contracts.clearUser()
        assertNull(Contracts.user)
        assertNull(Services.cache.getString("USER"))
        DBManager.getDaoSession().clear()
        // The session is cleared first so the book is read fresh. Its sync_ts is back to 0 after
        // clearUser.
        assertEquals(0, DBManager.getBookDao().load(3).sync_ts)
    }

    @Test
    fun offlineBookDownloadsAndUnzipsToWordBeans() {
        val dir = app.cacheDir
        var finished = false
        val zip = HttpUtils.downloadExecute("${Backend.server.baseUrl()}/files/books/1.zip", File(dir, "1.zip").path,
                HttpProgressListener { finished = it.isFinish }, false)
        // The download runs to its end inside the call, and the listener's last report is the
        // finished one.
        assertTrue(finished)
        // The zip holds a single file. Each non-blank line of it is one word in JSON.
        val lines = ZipUtils.unzipFile(zip.path, dir.path).single().readLines().filter { it.isNotBlank() }
        assertTrue(lines.size >= 40)
        lines.forEach { assertNotNull(GsonUtils.fromJson(it, WordBean::class.java).definition) }

        val empty = runCatching { HttpUtils.downloadExecute("${Backend.server.baseUrl()}/files/books/1.zip", zip.path, null) }
        // The three-argument call with a null listener fails with a ClientException carrying this
        // message.
        assertEquals("参数不能为空", (empty.exceptionOrNull() as ClientException).message)
    }
}
