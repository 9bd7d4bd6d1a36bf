/*
 * Robolectric tests for the learning record, the vocabulary test, the study plan with its
 * reminder, and the daily punch card. The helpers first put figures on the server through the same
 * Services.api the app uses, then build the activity and poll its views. awaitFrames advances the
 * main looper's clock 20 ms per check, so layout, scrolling and delayed work progress while the
 * test waits. find walks a view tree by type, and shareTo completes a share dialog and waits for
 * the success toast. The two tests that depend on the server's calendar set the default zone to
 * Asia/Shanghai and restore it in finally, so later tests keep the JVM's own zone.
 */
package com.prilevik.reciteword

import android.app.Activity
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.prilevik.reciteword.bean.BrushRecordBean
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.dialog.IntegralDialog
import com.prilevik.reciteword.view.dialog.ShareDialog
import com.prilevik.reciteword.view.dialog.ShareImageDialog
import com.prilevik.reciteword.view.main.MainActivity
import com.prilevik.reciteword.view.plan.PlanActivity
import com.prilevik.reciteword.view.pushcard.PushCardActivity
import com.prilevik.reciteword.view.vocabtest.VocabTestActivity
import com.prilevik.reciteword.view.word.record.WordRecordActivity
import com.prilevik.reciteword.widget.CalendarView
import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.widget.picker.OptionsPickerView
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
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

/** The learning record, the vocabulary test, the study plan and its reminder, and the daily punch card. */
@RunWith(RobolectricTestRunner::class)
class RecordPlanTest : AppTest() {

    /**
     * A getter, so every use fetches the main looper's shadow afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Uploads [wids] of book 1 as brushed and finished now. */
    private fun brushToday(vararg wids: Long) {
        // Seconds since the epoch, as the Int the record's time field takes.
        val now = (System.currentTimeMillis() / 1000).toInt()
        // Each word id becomes one record with the id as its second field and now as its seventh;
        // blockingFirst makes the upload finish before the test builds any screen.
        Services.api.saveStudyRecord(2, GsonUtils.toJson(wids.map { BrushRecordBean(1, it, 1, 1, 1, 1, now, 0, 0, 0, 0, 0) })).blockingFirst()
    }

    /** await, with the clock running so that frames (layout, scrolls) happen too. */
    private fun awaitFrames(done: () -> Boolean) = await { looper.idleFor(Duration.ofMillis(20)); done() }

    /**
     * Depth first; a view that matches is returned alone and its children are not searched, so a
     * matching ViewGroup hides any match inside it.
     */
    private fun <T : View> find(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Picks WeChat friends in the latest share dialog of [type] and waits for the social stand-in's success. */
    private fun shareTo(type: Class<out Dialog>) {
        // Share dialogs may appear after asynchronous work, so the test polls for the type before
        // touching the dialog.
        await { type.isInstance(ShadowDialog.getLatestDialog()) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.weixin_friends).performClick()
        await { ShadowToast.showedToast(app.getString(R.string.share_success)) }
    }

    /**
     * The plan tests tap the row at adapter position 1, which only exists once the book list has
     * loaded and been laid out; awaitFrames gives it the frames it needs.
     */
    private fun plan(): PlanActivity = Robolectric.buildActivity(PlanActivity::class.java).setup().get().also { plan ->
        awaitFrames { plan.findViewById<RecyclerView>(R.id.bookView).findViewHolderForAdapterPosition(1) != null }
    }

    /**
     * Returns the y values of the chart's first data set, in entry order, once data has been set.
     */
    private fun chartValues(activity: Activity): List<Float> {
        val chart = activity.findViewById<LineChart>(R.id.lineChart)
        await { chart.data != null }
        return chart.data.dataSets[0].entries.map { it.y }
    }

    @Test
    fun theLearningRecordShowsTheServersFiguresAndSharesItsScreenshot() {
        newUser(1)
        brushToday(1001, 1002, 1003)
        val record = Robolectric.buildActivity(WordRecordActivity::class.java).setup().get()
        // Today's point is the last one, and the three words brushed above give 3.
        assertEquals(3f, chartValues(record).last())
        // con_num is expected to read "1" and cum_words to read "3".
        assertEquals(listOf("1", "3"), listOf(R.id.con_num, R.id.cum_words).map { record.findViewById<TextView>(it).text.toString() })
        record.findViewById<View>(R.id.share).performClick()
        shareTo(ShareImageDialog::class.java)
    }

    @Test
    fun theVocabularyTestChartsTheServersResultsAndSharesWhenThePageAsks() {
        newUser(1)
        // The URL the screen will later load; the test keeps it to answer the test directly and to
        // compare with the WebView's load.
        val testUrl = Services.api.getVocabTest(Contracts.userId).blockingFirst().test_url
        URL(testUrl.replace("/test?", "/test_submit?") + "&w=1001").readText() // knows 1 of the 12 words asked
        val test = Robolectric.buildActivity(VocabTestActivity::class.java).setup().get()
        // The single submission above gives a chart with one point, 1000.
        assertEquals(listOf(1000f), chartValues(test))
        test.findViewById<View>(R.id.start_test).performClick()
        val web = test.findViewById<WebView>(R.id.webView)
        assertEquals(testUrl, shadowOf(web).lastLoadedUrl)
        // A true return means the app handles this URL itself instead of letting the WebView load
        // it; here that call should open the share dialog.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://share/"))
        shareTo(ShareDialog::class.java)
    }

    @Test
    fun choosingABookAtTwentyWordsADayShowsItsCompletionTimeSavesThePlanAndOpensMain() {
        newUser()
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")) // the server's dates are China's dates
        try {
            val plan = plan()
            // Position 1 is the second book; the assertions below compare against book_list[1].
            plan.findViewById<RecyclerView>(R.id.bookView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            val text = plan.findViewById<TextView>(R.id.plan_text).text.toString()
            // The action bar subtitle acts as the confirm button.
            plan.actionBarSubtitle.performClick()
            // Choosing the second book is expected to make book 2 the user's book.
            await { Contracts.user!!.book_id == 2L }
            val saved = Services.api.getPlanIndex(2).blockingFirst()
            // No wheel is moved in this test, and the saved plan has 20 words a day.
            assertEquals(20, saved.user_plan.recite_words)
            // The text was captured before confirming; passing it as the message shows the whole
            // sentence if the check fails.
            assertTrue(text, text.startsWith(saved.book_list[1].title) && text.endsWith(saved.plan_comple_time))
            assertEquals(MainActivity::class.java.name, nextStarted())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aPlanOfNoDaysWarnsAndSavesNothing() {
        newUser()
        // confirmed before the plan has come back: no book is chosen yet
        Robolectric.buildActivity(PlanActivity::class.java).create().get().actionBarSubtitle.performClick()
        assertEquals(app.getString(R.string.please_select_a_book_first), ShadowToast.getTextOfLatestToast())
        val plan = plan()
        // a finger drags the words-a-day wheel to its end, 1000 a day: the book takes 0 days
        val wheel = plan.findViewById<OptionsPickerView<Int>>(R.id.optionsPickerView).optionsWv2
        // All three events share t as their down time, and their event times step by 100 ms: t,
        // t+100, t+200.
        val t = SystemClock.uptimeMillis()
        // A drag of 100000 px up from y=200 is far past the wheel's length, so it ends on the last
        // item whatever the item height.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -100000f, MotionEvent.ACTION_UP to -100000f).forEachIndexed { i, (action, dy) ->
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100L, action, 10f, 200f + dy, 0))
        }
        // Ten seconds of looper time let the fling and its settling finish.
        looper.idleFor(Duration.ofSeconds(10))
        // computeScroll applies the scroller's final offset, so the wheel's selection matches
        // where it came to rest.
        wheel.computeScroll()
        plan.actionBarSubtitle.performClick()
        // The warning text is compared as a literal, not through a string resource.
        await { ShadowToast.getTextOfLatestToast() == "请选择计划" }
        repeat(50) { looper.idle(); Thread.sleep(20) } // a request, had one gone out, has come back by now
        assertNull(nextStarted())
        // Nothing was saved, so the plan still reports 0 words a day.
        assertEquals(0, Services.api.getPlanIndex(1).blockingFirst().user_plan.recite_words)
    }

    @Test
    fun aReminderTimeIsShownPaddedAndReachesTheServer() {
        newUser(1)
        val plan = plan()
        plan.findViewById<TextView>(R.id.plan_time).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(20, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The minute 5 is shown padded, "20:05" rather than "20:5".
        assertEquals("20:05", plan.findViewById<TextView>(R.id.plan_time).text.toString())
        await { ShadowToast.getTextOfLatestToast() == app.getString(R.string.save_success) }
        // The server keeps the padded form too.
        assertEquals("20:05", Services.api.mineInfo(1).blockingFirst().user_remind)
    }

    @Test
    fun sharingTheCardImagePunchesTodayAndTheCalendarMarksIt() {
        newUser(1)
        // Two brushed words are expected later as the "2" in today's calendar cell.
        brushToday(1001, 1002)
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")) // the server's days are China's days
        try {
            val card = Robolectric.buildActivity(PushCardActivity::class.java).setup().get()
            // Robolectric's WebView has no engine: once the app loads the hidden share page, the test ends its loading
            val web = find(card.window.decorView, WebView::class.java).single()
            // The test waits until the app has asked the WebView to load the hidden page before
            // ending that load by hand.
            await { shadowOf(web).lastLoadedUrl != null }
            // a share tapped while the image is still being made waits for it
            card.findViewById<View>(R.id.push_card_share).performClick()
            looper.idle()
            // Before the page has finished, the tap must not open the share dialog yet.
            assertFalse(ShadowDialog.getLatestDialog() is ShareImageDialog)
            // Robolectric never finishes a load itself, so the test calls onPageFinished with the
            // last loaded URL.
            shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
            // Three seconds of looper time for the image to be made and the waiting share to go
            // ahead.
            looper.idleFor(Duration.ofSeconds(3))
            shareTo(ShareImageDialog::class.java)
            // A finished share is followed by the integral dialog.
            await { ShadowDialog.getLatestDialog() is IntegralDialog }
            Services.api.isPunchCard(1).blockingFirst() // fails while today is not punched
            val calendar = card.findViewById<View>(R.id.calendarView)
            // Exactly one day cell may show a count, and it must be "2", from the two words
            // brushed today.
            awaitFrames { find(calendar, TextView::class.java).filter { it.id == R.id.count && it.text.isNotEmpty() }.map { it.text.toString() } == listOf("2") }
            // the month buttons report the month they show
            var shown: CalendarView.Month? = null
            (calendar as CalendarView).onSelectorListener = object : CalendarView.OnSelectorListener {
                override fun onMonth(month: CalendarView.Month) { shown = month }
                override fun onDay(day: CalendarView.Day) {}
            }
            calendar.findViewById<View>(R.id.previous).performClick()
            // Calendar.MONTH is 0-based while the view's month is 1-based: in January, add(-1)
            // gives December, MONTH 11, and the expected month is 12.
            assertEquals(Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.get(Calendar.MONTH) + 1, shown?.month)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
