/*
 * Robolectric tests that drive the push receiver, the message centre, the web screen, the article
 * screen and the invite screen through real activities. They check the stored message rows, the
 * text the views show and the activity started next. push() broadcasts the same extras the push
 * library sends and idles the main looper, so the receiver has finished before the test reads the
 * message table. Each test stores its message first and builds the screens that show it
 * afterwards.
 */
package com.prilevik.reciteword

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.view.dialog.ImageDialog
import com.prilevik.reciteword.view.friends.invite.InviteFriendsActivity
import com.prilevik.reciteword.view.login.LoginActivity
import com.prilevik.reciteword.view.main.MainActivity
import com.prilevik.reciteword.view.message.MessageActivity
import com.prilevik.reciteword.view.message.details.MessageDetailsActivity
import com.prilevik.reciteword.view.web.WebActivity
import com.prilevik.reciteword.view.whats.WhatsActivity
import me.lanmezo.widget.BottomBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Push messages, the message centre, web pages, Find articles and inviting friends. */
@RunWith(RobolectricTestRunner::class)
class MessageWebTest : AppTest() {

    /** Broadcasts what the push service sends for notification [id]; the receiver runs on the main looper. */
    private fun push(action: String, id: Long, alert: String) {
        // The message id travels as a string extra, yet the tests load the stored row by the same
        // number as a long key: push(..., 501, ...) is later read back with load(501).
        app.sendBroadcast(Intent(action).putExtra(JPushInterface.EXTRA_MSG_ID, id.toString())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_ALERT, alert))
        // Without this idle the broadcast would still be queued, and the load() that follows a
        // push would find no row.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aReceivedNotificationIsStoredUnreadAndOpeningItRoutesToTheMessageCentre() {
        newUser(1)
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 501, "今天的单词还没背")
        val message = DBManager.getMessageDao().load(501)
        // The received alert is stored with type 1, the alert text as its content, and read set to
        // false.
        assertEquals(listOf(1, "今天的单词还没背", false), listOf(message.type, message.content, message.read))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Bottom-bar child 3 is the tab that shows the message count; the idle lets the tab
        // switch's posted work run before the count is read.
        main.findViewById<BottomBarLayout>(R.id.bottom_bar).getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // One unread message stored above gives a count of "1".
        assertEquals("1", main.findViewById<TextView>(R.id.message_count).text.toString())

        // Opening the same id that was received is expected to start MessageActivity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 501, "今天的单词还没背")
        val opened = nextStartedIntent()!!
        assertEquals(MessageActivity::class.java.name, opened.component!!.className)
        // Masking the flags keeps the check true whatever other flags the intent also carries.
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun openingANoticeInTheMessageCentreMarksItReadAndShowsItsContent() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 502, "<b>新词书</b>已上线")
        val centre = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val pager = centre.findViewById<ViewPager>(R.id.viewPager)
        // The pager's pages are RecyclerViews; the test takes the first page that has rows rather
        // than assuming which index holds the notices.
        val notices = (0 until pager.childCount).map { pager.getChildAt(it) as RecyclerView }.first { it.adapter!!.itemCount > 0 }
        // The click on the row alone must mark the message read in the database, before any
        // details screen is built.
        notices.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(DBManager.getMessageDao().load(502).read)

        // The intent the row click started is fed into the details activity, so the details screen
        // sees the same extras the app sent.
        val details = Robolectric.buildActivity(MessageDetailsActivity::class.java, nextStartedIntent()).setup().get()
        // The stored content contained bold tags, and the shown text has none, so the content is
        // rendered rather than shown as raw markup.
        assertEquals("新词书已上线", details.findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun theUserAgreementOpensInTheWebScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.user_agreement).performClick()
        val web = Robolectric.buildActivity(WebActivity::class.java, nextStartedIntent()).setup().get()
        // The WebView is not found by id: it is taken as the container's first child.
        val webView = web.findViewById<FrameLayout>(R.id.container).getChildAt(0) as WebView
        // Robolectric records the URL a WebView was asked to load without rendering it.
        assertEquals("file:///android_asset/rule.html", shadowOf(webView).lastLoadedUrl)
        // The asset itself must exist and carry the agreement heading, or the load above would
        // point at nothing useful.
        assertTrue(app.assets.open("rule.html").reader().readText().contains("用户协议"))
    }

    @Test
    fun anArticleShowsTheServersTitleAndTextAndAnImageTapOpensTheImage() {
        newUser()
        // The article id is passed as a Long extra under the key "ID".
        val whats = Robolectric.buildActivity(WhatsActivity::class.java, Intent().putExtra("ID", 201L)).setup().get()
        // The title comes from the server asynchronously, so the test polls until it arrives.
        await { whats.actionBarTitle.text == "托福阅读：如何快速找到主旨句" }
        val text = whats.findViewById<TextView>(R.id.content).text as Spanned
        assertTrue(text.toString().contains("先读每段首句"))
        // single() fails on zero or on several clickable spans, so the article text must hold
        // exactly one, the image; clicking it should open ImageDialog.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(whats.findViewById(R.id.content))
        assertTrue(ShadowDialog.getLatestDialog() is ImageDialog)
    }

    @Test
    fun inviteFriendsLoadsTheServersShareAndHandsItToTheSocialShare() {
        newUser()
        val invite = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        val wechat = invite.findViewById<View>(R.id.invite_wechat_friends)
        // A listener on the WeChat button is taken as the sign that the share data has loaded;
        // clicking earlier would do nothing.
        await { wechat.hasOnClickListeners() }
        wechat.performClick()
        await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.share_success) }
    }
}
