/*
 * Robolectric tests that drive the account screens against Backend.server and then check the
 * results through the real API. open builds each screen with its extras. sendCode and confirm fill
 * in the phone, code and password the way a user would. Each test then checks what followed: the
 * toast, the user cached in Contracts, the activity started next, and what Services.api reports.
 * The helpers keep no state of their own. Each test makes its own phone number, open id or user,
 * so no test relies on data left by another.
 */
package com.prilevik.reciteword

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import com.prilevik.reciteword.helper.CacheHelper
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.about.AboutActivity
import com.prilevik.reciteword.view.accountbinding.AccountBindingActivity
import com.prilevik.reciteword.view.changename.ChangeNameActivity
import com.prilevik.reciteword.view.dialog.PictureDialog
import com.prilevik.reciteword.view.feedback.FeedbackActivity
import com.prilevik.reciteword.view.noticesetting.NoticeSettingActivity
import com.prilevik.reciteword.view.plan.PlanActivity
import com.prilevik.reciteword.view.register.RegisterActivity
import com.prilevik.reciteword.view.setting.SettingActivity
import com.prilevik.reciteword.view.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** Registration and the account screens: register, forgotten password, phone binding, settings and their entries. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {

    /**
     * The intent goes through setup, so the activity is returned already resumed. Int extras keep
     * their type so that getIntExtra can read them. Any other value is stored as its toString, so
     * "extend_type" to "2" arrives as the string "2".
     */
    private fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, type)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Builds an 11-digit number: 138 followed by the last eight decimal digits of System.nanoTime,
     * zero-padded. A nanoTime of 123456789012 gives 56789012, so the number is 13856789012. A new
     * number comes up on each call.
     */
    private fun phone() = "138" + (System.nanoTime() % 100000000).toString().padStart(8, '0')

    /** Types [mobile], taps "send code" and waits until Confirm is enabled; the code the stand-in sent. */
    private fun sendCode(a: RegisterActivity, mobile: String): String {
        a.findViewById<EditText>(R.id.phone_view).setText(mobile)
        a.findViewById<View>(R.id.send_code_view).performClick()
        // Confirm is checked as enabled before the code is read, so by then the request for the
        // code has gone through.
        await { a.findViewById<View>(R.id.confirm).isEnabled }
        // Reads back the code that the backend recorded for this number, so the test can type the
        // right one.
        return Backend.server.lastSmsCode(mobile)
    }

    /**
     * Both fields are set before the click. The password defaults to empty for the flows that ask
     * only for a code, such as binding or changing a phone.
     */
    private fun confirm(a: RegisterActivity, code: String, password: String = "") {
        a.findViewById<EditText>(R.id.code_view).setText(code)
        a.findViewById<EditText>(R.id.password_view).setText(password)
        a.findViewById<View>(R.id.confirm).performClick()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun registerWithTheSmsCodeLogsInAndRoutesOnWhileABadFormToastsAndSendsNothing() {
        val a = open(RegisterActivity::class.java)
        val mobile = phone()
        val code = sendCode(a, mobile)
        // The code is checked first: a blank code is refused with its toast even though the
        // password is a valid one.
        confirm(a, "", PASSWORD)
        assertEquals(app.getString(R.string.please_enter_your_verification_code), toast())
        // With the code filled in, the five-character password "12345" is refused next.
        confirm(a, code, "12345")
        assertEquals(app.getString(R.string.Please_enter_your_password), toast())
        // Runs the pending main-looper work, so a request wrongly sent by either bad form would
        // already show as a logged-in user. The user must still be null.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(Contracts.user)

        confirm(a, code, PASSWORD)
        // The login finishes off the main thread, so the test waits for Contracts.user before
        // checking its number and the screen started next.
        await { Contracts.user != null }
        assertEquals(mobile, Contracts.user!!.mobile)
        assertEquals(PlanActivity::class.java.name, nextStarted())
    }

    @Test
    fun forgotPasswordShowsTheServersMessageForAWrongCodeAndSetsTheNewPasswordWithTheRightOne() {
        val mobile = newUser().mobile!!
        // Clears the saved user so the password reset runs logged out, as for someone who forgot
        // it.
        Contracts.clearUser()
        val a = open(RegisterActivity::class.java, Contracts.TYPE to Contracts.FORGETPASSWORD)
        val code = sendCode(a, mobile)
        // Picks a code that cannot match the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        confirm(a, if (code == "000000") "111111" else "000000", "newpass1")
        // The wrong code reaches the server, and the toast shows the server's own error text.
        await { toast() == "验证码错误或已过期" }
        confirm(a, code, "newpass1")
        await { a.isFinishing }
        // Logging in through the API with the new password proves the server stored it.
        assertEquals(mobile, Services.api.login(mobile, "newpass1", "test").blockingFirst().mobile)
    }

    @Test
    fun bindingAPhoneToANewSocialAccountLogsInWithTheAccountAttached() {
        // A new open id on each run, so the social account has never been bound.
        val openId = "qq-" + System.nanoTime()
        val a = open(RegisterActivity::class.java, Contracts.TYPE to Contracts.BINDINGPHONE, "extend_type" to "2", "open_id" to openId)
        val mobile = phone()
        confirm(a, sendCode(a, mobile))
        await { Contracts.user != null }
        assertEquals(PlanActivity::class.java.name, nextStarted())
        // A tripartiteLogin with the same type and open id now returns the new phone number, so
        // the server kept the link.
        assertEquals(mobile, Services.api.tripartiteLogin("2", openId, "test").blockingFirst().mobile)
    }

    @Test
    fun settingsSaveThePronunciationReadItBackAndOpenTheirEntries() {
        val mobile = newUser(1).mobile!!
        // Stores phonetic_alphabet 1 on the server before logging in, so the cached user starts
        // with that value.
        Services.api.setSettingInfo("{\"book_id\":1,\"phonetic_alphabet\":1}").blockingFirst()
        Contracts.saveUser(Services.api.login(mobile, PASSWORD, "test").blockingFirst())
        // Keeps this login's user_function object. The test then waits until the settings screen
        // has replaced it with one read from the server.
        val loggedIn = Contracts.user!!.user_function
        val pron = open(SettingActivity::class.java).findViewById<Switch>(R.id.pronunciation)
        await { Contracts.user!!.user_function !== loggedIn }
        // With phonetic_alphabet 1 the switch shows off. One click must store 0.
        assertFalse(pron.isChecked)
        pron.performClick()
        await { Services.api.getSettingInfo(1).blockingFirst().phonetic_alphabet == 0 }

        // Logging in again loads the saved 0, and a new settings screen shows the switch on, so
        // the value makes the full round trip.
        Contracts.saveUser(Services.api.login(mobile, PASSWORD, "test").blockingFirst())
        val settings = open(SettingActivity::class.java)
        assertTrue(settings.findViewById<Switch>(R.id.pronunciation).isChecked)
        settings.findViewById<View>(R.id.change_phone).performClick()
        val next = nextStartedIntent()!!
        assertEquals(RegisterActivity::class.java.name, next.component!!.className)
        // The change-phone entry opens the register screen with CHANGEPHONE as an Int extra.
        assertEquals(Contracts.CHANGEPHONE, next.getIntExtra(Contracts.TYPE, 0))
    }

    @Test
    fun aPickedPictureIsCroppedUploadedAndBecomesTheHeadImage() {
        newUser(1)
        val a = open(SettingActivity::class.java)
        // a photo from the camera is cropped into a file of its own, not over the photo it reads
        a.findViewById<View>(R.id.head_portrait_layout).performClick()
        (ShadowDialog.getLatestDialog() as PictureDialog).findViewById<View>(R.id.camera).performClick()
        // Answers the camera request with RESULT_OK and an empty intent. The next request read is
        // then the crop of that photo.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        val cropOfPhoto = shadowOf(a).nextStartedActivityForResult.intent
        assertNotEquals(cropOfPhoto.data!!.lastPathSegment, cropOfPhoto.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment)
        a.findViewById<View>(R.id.head_portrait_layout).performClick()
        (ShadowDialog.getLatestDialog() as PictureDialog).findViewById<View>(R.id.album).performClick()
        // Writes a real 48x48 PNG, so the album pick, the crop and the upload all handle a
        // decodable image.
        val picked = File(app.cacheDir, "picked.png").also { ImageIO.write(BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", it) }
        val pick = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(a).nextStartedActivityForResult.intent
        // the crop app writes the square picture to the file behind the output it was given
        picked.copyTo(File(CacheHelper.getDownloadFileDir(), crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!), true)
        // Reporting the crop as done is what leads to the upload of the file named as its output.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, Intent())

        // The upload is taken as finished once the cached head_img holds a path containing
        // User/Avatar/.
        await { Contracts.user!!.head_img.contains("User/Avatar/") }
        val headImg = Contracts.user!!.head_img
        assertEquals(headImg, Services.api.mineInfo(1).blockingFirst().head_img)
        // The server's profile has the same URL, and fetching it returns bytes, so the picture is
        // really stored.
        assertTrue(URL(headImg).readBytes().isNotEmpty())
    }

    @Test
    fun changingTheNameSavesItOnTheServer() {
        newUser(1)
        val a = open(ChangeNameActivity::class.java)
        a.findViewById<EditText>(R.id.user_name_view).setText("Reader2")
        a.findViewById<View>(R.id.confirm).performClick()
        await { a.isFinishing }
        assertEquals("Reader2", Contracts.user!!.username)
        // The new name has to reach both the cached user and the server's nickname field.
        assertEquals("Reader2", Services.api.mineInfo(1).blockingFirst().nickname)
    }

    @Test
    fun changingThePhoneMovesTheLoginToTheNewNumber() {
        newUser(1)
        val a = open(RegisterActivity::class.java, Contracts.TYPE to Contracts.CHANGEPHONE)
        val mobile = phone()
        // Changing the phone needs only the code, so the password is left empty.
        confirm(a, sendCode(a, mobile))
        await { a.isFinishing }
        assertEquals(mobile, Contracts.user!!.mobile)
        // The old PASSWORD now logs in with the new number, so the existing account moved and no
        // new one was made.
        assertEquals(mobile, Services.api.login(mobile, PASSWORD, "test").blockingFirst().mobile)
    }

    @Test
    fun changingThePasswordSendsACodeOnlyToTheUsersOwnNumber() {
        val mobile = newUser(1).mobile!!
        val a = open(RegisterActivity::class.java, Contracts.TYPE to Contracts.CHANGEPASSWORD)
        // A fresh number that differs from the account's own, which must be refused.
        a.findViewById<EditText>(R.id.phone_view).setText(phone())
        a.findViewById<View>(R.id.send_code_view).performClick()
        // The refusal comes at once, before any request: its toast is shown and Confirm stays
        // disabled.
        assertEquals(app.getString(R.string.please_enter_the_current_phone_number), toast())
        assertFalse(a.findViewById<View>(R.id.confirm).isEnabled)

        confirm(a, sendCode(a, mobile), "newpass2")
        await { a.isFinishing }
        assertEquals(mobile, Services.api.login(mobile, "newpass2", "test").blockingFirst().mobile)
    }

    @Test
    fun bindingQqMarksItsRowBound() {
        newUser(1)
        val qq = open(AccountBindingActivity::class.java).findViewById<View>(R.id.qq_bind_status)
        qq.performClick()
        // The row is disabled once the binding is done. The server then lists exactly one binding,
        // of type 2.
        await { !qq.isEnabled }
        assertEquals(listOf(2), Services.api.getAccountBinding().blockingFirst().map { it.extend_type })
    }

    @Test
    fun theSystemPushSwitchIsSavedToTheServer() {
        newUser(1)
        val push = open(NoticeSettingActivity::class.java).findViewById<Switch>(R.id.system_push_message)
        // A new user's system push switch starts on.
        assertTrue(push.isChecked)
        push.performClick()
        // The test takes the latest dialog closing as the end of the save, then reads 0 from the
        // server.
        await { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(0, Services.api.getSettingInfo(1).blockingFirst().system_push_reminder)
    }

    @Test
    fun feedbackStoresTheTypeAndTheTextInTheirOwnFields() {
        val mobile = newUser(1).mobile!!
        val a = open(FeedbackActivity::class.java)
        (a.findViewById<RadioGroup>(R.id.question).getChildAt(1) as RadioButton).performClick()
        a.findViewById<EditText>(R.id.feedback_content).setText("例句的发音有误")
        a.findViewById<EditText>(R.id.input_contact).setText(mobile)
        // On this screen, the action bar subtitle is what sends the feedback.
        a.actionBarSubtitle.performClick()
        await { a.isFinishing }
        // Reads the last feedback row the backend received. The second radio button (index 1) is
        // stored as type "2", and the text goes into content.
        val row = Backend.server.feedback().last()
        assertEquals("2", row.get("type").asString)
        assertEquals("例句的发音有误", row.get("content").asString)
    }

    @Test
    fun aboutListsTheRecommendedAppsAndOpensTheWebsite() {
        val a = open(AboutActivity::class.java)
        // The about list holds four recommended apps.
        assertEquals(4, a.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        a.findViewById<View>(R.id.official_website).performClick()
        val web = nextStartedIntent()!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("http://" + app.getString(R.string.title_official_website_des), web.getStringExtra("URL"))
    }
}
