package com.prilevik.reciteword

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prilevik.reciteword.bean.UserBean
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import me.lanmezo.libs.manager.ActivityManager
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer

/** The backend stand-in, started once and set as the reciteword.server setting before the app reads it. */
object Backend {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("reciteword.server", it.baseUrl()) }
    }
}

const val PASSWORD = "secret1"

/**
 * Each test starts with the stand-in running and no user, as a fresh install would: the application is new
 * for every test, the app's singletons are not.
 */
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun freshStart() {
        Backend.server
        // The quiz sounds (Contracts' players, made at its first use): Robolectric plays a raw sound only with media info
        for (raw in listOf(R.raw.pron_true, R.raw.pron_false)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/$raw"), ShadowMediaPlayer.MediaInfo(300, 0))
        }
        // Bugly's crash handler ends the process; a crash here is to fail its test alone
        Thread.setDefaultUncaughtExceptionHandler(null)
        ActivityManager.getAppManager().finishAllActivity()
        Contracts.clearUser()
    }

    /** A user registered on the stand-in and saved as the app saves it; with a plan on [book] when it is not 0. */
    fun newUser(book: Long = 0): UserBean {
        val mobile = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        Services.api.sendSms(mobile, Contracts.REGISTER).blockingFirst()
        var user = Services.api.register(mobile, PASSWORD, Backend.server.lastSmsCode(mobile), "test", null, null, null).blockingFirst()
        if (book != 0L) {
            Contracts.saveUser(user)
            Services.api.savePlan(book, 10, 20, (System.currentTimeMillis() / 1000 + 864000).toString()).blockingFirst()
            user = Services.api.login(mobile, PASSWORD, "test").blockingFirst()
        }
        Contracts.saveUser(user)
        return user
    }

    /** The class name of the next activity the app asked the system to start, or null. */
    fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    fun nextStartedIntent(): Intent? = shadowOf(app).nextStartedActivity
}

/** Runs the main looper until [done] holds, for results that come back through other threads. */
fun await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Every text shown under [view]. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
