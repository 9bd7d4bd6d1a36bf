package com.prilevik.reciteword

import android.os.Looper
import com.prilevik.library.basic.BasicApp
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.rw.Contracts
import me.lanmezo.libs.util.Utils
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The application the tests run in until the app's own App joins the build: it joins the core as App does
 * and counts the calls to toLogin.
 */
class TestApp : BasicApp() {
    var logins = 0

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        DBManager.init(this)
    }

    override fun isLogin() = Contracts.user != null
    override fun exitLogin(): Boolean {
        Contracts.clearUser()
        return true
    }

    override fun getLoginUserId() = Contracts.userId
    override fun getUserToken() = Contracts.userToken
    override fun toLogin() {
        logins++
    }
}

/** The backend stand-in, started once and set as the reciteword.server setting before the app reads it. */
object Backend {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("reciteword.server", it.baseUrl()) }
    }
}

/** Runs the main looper until [done] holds, for results that come back through the io thread. */
fun await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
