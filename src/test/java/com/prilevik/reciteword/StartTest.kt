/*
 * Robolectric tests of what a new user meets first: the splash route, password and third-party
 * login, the update prompt, the book download gate, and the four tabs of the main screen.
 * splashRoutes runs the splash for four seconds of looper time and returns the class name of the
 * next activity started, or null. tab clicks a bottom-bar child and idles the looper so the chosen
 * tab's work runs. Most tests first change the server's state through Services.api or
 * Backend.server, then build MainActivity and poll its views or dialogs until the server's values
 * appear.
 */
package com.prilevik.reciteword

import android.Manifest
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.prilevik.reciteword.bean.BrushRecordBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.dialog.AlertDialog
import com.prilevik.reciteword.view.dialog.SloganDialog
import com.prilevik.reciteword.view.login.LoginActivity
import com.prilevik.reciteword.view.main.MainActivity
import com.prilevik.reciteword.view.splash.SplashActivity
import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.social.listener.OnLoginListener
import me.lanmezo.social.manager.SocialLoginManager
import me.lanmezo.social.model.LoginResult
import me.lanmezo.social.exception.SocialError
import me.lanmezo.widget.BottomBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The start: splash, login, the main shell and its four tabs, as a new user meets them. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /**
     * Grants the storage permissions and runs the splash; the four seconds of looper time let its
     * delayed routing run before nextStarted() is read.
     */
    private fun splashRoutes(): String? {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        return nextStarted()
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * apply returns the same activity, so a test can write tab(main(), 1) and keep using the
     * result.
     */
    private fun tab(main: MainActivity, position: Int) = main.apply {
        findViewById<BottomBarLayout>(R.id.bottom_bar).getChildAt(position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun splashSendsANewUserToLoginAndAUserWithABookToMainThroughTheRouteLogger() {
        // With no user yet, the splash routes to login.
        assertEquals(LoginActivity::class.java.name, splashRoutes())
        newUser(1)
        // After newUser(1) the same splash routes to main instead.
        assertEquals(MainActivity::class.java.name, splashRoutes())
        // The route must also appear in the LogUtils log as a successful response for the /main
        // path.
        assertTrue(ShadowLog.getLogsForTag("LogUtils").any { it.msg.startsWith("RouteResponse{status=SUCCEED, path=/main") })
    }

    @Test
    fun loginWithAWrongPasswordToastsAndStaysWithTheRightOneOpensMain() {
        val mobile = newUser(1).mobile
        // Logging out leaves the account on the server, so the form below can sign in as it.
        Contracts.clearUser()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.phone_view).setText(mobile)
        login.findViewById<EditText>(R.id.password_view).setText("wrong1")
        login.findViewById<TextView>(R.id.login).performClick()
        // Any toast will do here; the point is that a failed login starts nothing.
        await { ShadowToast.getTextOfLatestToast() != null }
        assertNull(nextStarted())

        login.findViewById<EditText>(R.id.password_view).setText(PASSWORD)
        login.findViewById<TextView>(R.id.login).performClick()
        await { Contracts.user != null }
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test
    fun thirdPartyLoginOfABoundAccountOpensMain() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var openId = ""
        // This login runs before any user exists, only to learn the open id the social login
        // returns; the test uses openId below as though onSuccess has already run.
        SocialLoginManager.login(login, 33, object : OnLoginListener {
            override fun onStart() {}
            override fun onSuccess(loginResult: LoginResult) {
                openId = loginResult.baseToken.openid
            }
            override fun onFailure(e: SocialError) {}
            override fun onCancel() {}
        })
        newUser(1)
        // That open id is bound to the new user, so the QQ button below logs in as that account.
        Services.api.accountBinding("2", openId).blockingFirst()
        // Logging out means the user set by the QQ login below can only come from the binding.
        Contracts.clearUser()

        login.findViewById<android.view.View>(R.id.login_qq).performClick()
        await { Contracts.user != null }
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test
    fun mainShowsTheUpdateTheServerAnnouncesAndAForcedOneCannotBeWaivedAway() {
        newUser(1)
        // The first update announced is one that can be dismissed; the one announced below is
        // forced.
        Backend.server.setUpdate(10105, "新版本已发布")
        try {
            main()
            await { ShadowDialog.getLatestDialog() is AlertDialog }
            assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("新版本已发布"))
            Backend.server.setUpdate(10104, "必须更新")
            val forced = main()
            await { ShadowDialog.getLatestDialog().let { it is AlertDialog && texts(it.window!!.decorView).contains("必须更新") } }
            // Cancelling the forced update finishes the main screen instead of merely closing the
            // dialog.
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alert_cancel).performClick()
            assertTrue(forced.isFinishing)
        } finally {
            // Clearing the update keeps later tests from meeting the dialog.
            Backend.server.setUpdate(0, null)
        }
    }

    @Test
    fun downloadingTheBookFillsItsWordsAndOpensTheGate() {
        newUser(1)
        val main = main()
        // Before the book is downloaded the gate is closed, and this call leaves the download
        // prompt as the latest dialog.
        assertFalse(main.isAccessible())
        val prompt = ShadowDialog.getLatestDialog()
        prompt.findViewById<TextView>(R.id.alert_confirm).performClick()
        // offline becomes 1 once the download has finished.
        await { Contracts.book.offline == 1 }
        // Every word of the book must be stored: the row count for book 1 equals the book's
        // word_count.
        assertEquals(Contracts.book.word_count.toLong(),
                DBManager.wordDao.queryBuilder().where(WordDao.Properties.Bid.eq(1)).count())
        // sync_ts is in seconds and TimeUtils takes milliseconds, hence the factor of 1000.
        await { TimeUtils.isToday(Contracts.book.sync_ts * 1000L) }
        assertTrue(main.isAccessible())
        // downloaded again the same day, the new words take their progress from the server again
        val now = (System.currentTimeMillis() / 1000).toInt()
        Services.api.saveStudyRecord(2, GsonUtils.toJson(listOf(BrushRecordBean(1, 1001, 1, 1, 1, 1, now, 0, 0, 0, 0, 0)))).blockingFirst()
        // Setting offline back to 0 makes the book count as not downloaded, so the next
        // isAccessible() prompts again.
        DBManager.bookDao.update(Contracts.book.apply { offline = 0 })
        main.isAccessible()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alert_confirm).performClick()
        // The re-downloaded word 1001 must carry the learn time uploaded just before, now.
        await { DBManager.wordDao.queryBuilder().where(WordDao.Properties.Bid.eq(1), WordDao.Properties.Wid.eq(1001)).unique()?.learn_ts == now }
    }

    @Test
    fun homeTabShowsThePlanAndSavesTheSlogan() {
        newUser(1)
        val main = main()
        // The home tab shows the plan's 20 words a day once it has loaded.
        await { main.findViewById<TextView>(R.id.recite_words).text == "20" }
        main.findViewById<TextView>(R.id.slogan).performClick()
        val dialog = ShadowDialog.getLatestDialog() as SloganDialog
        dialog.findViewById<EditText>(R.id.slogan).setText("每天二十词")
        dialog.findViewById<TextView>(R.id.confirm).performClick()
        await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.save_success) }
        // The server returns the slogan as user_decl, the same text typed in the dialog.
        assertEquals("每天二十词", Services.api.wordIndex(1).blockingFirst().user_decl)
    }

    @Test
    fun reviewTabShowsTodaysFigures() {
        newUser(1)
        val now = (System.currentTimeMillis() / 1000).toInt()
        // Word 1001's record differs in its sixth field (1 rather than 2); the tab shows one word
        // as known and the other two as not known.
        val records = listOf(1001L, 1002L, 1003L).map { BrushRecordBean(1, it, 1, 1, 1, if (it == 1001L) 1 else 2, now, 0, 0, 0, 0, 0) }
        Services.api.saveStudyRecord(2, GsonUtils.toJson(records)).blockingFirst()
        val main = tab(main(), 1)
        await { main.findViewById<TextView>(R.id.no_know).text == "今天：2" }
        assertEquals("今天：1", main.findViewById<TextView>(R.id.know).text)
    }

    @Test
    fun findTabListsTheServersArticles() {
        newUser(1)
        val main = tab(main(), 2)
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        await {
            (0 until pager.childCount).any { ((pager.getChildAt(it) as? RecyclerView)?.adapter?.itemCount ?: 0) > 0 }
        }
    }

    @Test
    fun mineTabShowsTheUserAndSavesTheDailyReminder() {
        newUser(1)
        // The new name is set on the server before the tab loads, so the tab must show it.
        Services.api.changeUsername("Reader").blockingFirst()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val main = tab(main(), 3)
        await { main.findViewById<TextView>(R.id.user_name).text == "Reader" }

        main.findViewById<TextView>(R.id.daily_reminder).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(20, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.save_success) }
        // The reminder chosen on the Mine tab comes back from the server as "20:30".
        assertEquals("20:30", Services.api.mineInfo(1).blockingFirst().user_remind)
    }
}
