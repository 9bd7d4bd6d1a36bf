/*
 * Robolectric tests of the word book, the collection, search and word look-up, each against a user
 * with a plan on book 2 whose words the main screen has already downloaded and synced. Study
 * records are seeded on the server before that sync, so local rows and lists start from them.
 * Screens are built directly with Robolectric; work that finishes on other threads is waited for
 * with await, and the main looper is then idled so views catch up. Each outcome is checked on
 * screen, in the local word table and in the server's study records.
 */
package com.prilevik.reciteword

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.prilevik.reciteword.bean.BrushRecordBean
import com.prilevik.reciteword.bean.LearnRecordBean
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.dialog.WordDialog
import com.prilevik.reciteword.view.main.MainActivity
import com.prilevik.reciteword.view.search.SearchActivity
import com.prilevik.reciteword.view.word.book.WordBookActivity
import com.prilevik.reciteword.view.word.book.browse.WordBrowseActivity
import com.prilevik.reciteword.view.word.book.review.WordBookReviewActivity
import com.prilevik.reciteword.view.word.collect.WordCollectActivity
import me.lanmezo.libs.util.GsonUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.widget.TagLayout
import me.lanmezo.widget.recycler.CommonAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The word book (wrong and collected words, browse, test), my collection, search and look-up (J21–J27). */
@RunWith(RobolectricTestRunner::class)
class WordBookTest : AppTest() {

    /** A new user on the verbs book (2) with [records] of [oper] on the server, its words downloaded and synced through the main screen. */
    private fun downloaded(oper: Int = 0, vararg records: Any) {
        // The plan must exist before the main screen opens, and the records are saved next, so the
        // sync below downloads both.
        newUser(2)
        if (records.isNotEmpty()) Services.api.saveStudyRecord(oper, GsonUtils.toJson(records)).blockingFirst()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.isAccessible()
        // The main screen leaves a dialog open; its confirm button is clicked before waiting on
        // the sync.
        confirm()
        // sync_ts is in seconds, so it is multiplied by 1000 before the today check; offline set
        // to 1 means the words have been downloaded.
        await { Contracts.book.offline == 1 && TimeUtils.isToday(Contracts.book.sync_ts * 1000L) }
    }

    private fun now() = (System.currentTimeMillis() / 1000).toInt()
    /**
     * ago is in seconds before now, and count is the wrong count that the later assertions read
     * back from each local row.
     */
    private fun wrong(wid: Long, count: Int, ago: Int) = BrushRecordBean(2, wid, 2, 2, 0, 0, now() - ago, count, 0, 0, 0, 0)
    private fun collected(wid: Long) = LearnRecordBean(2, wid, 1, 1, now())
    private fun server() = Services.api.getStudyRecord(2).execute().body()!!
    /**
     * Finds the one local word row of book 2 with this wid.
     */
    private fun local(wid: Long) = DBManager.wordDao.queryBuilder().where(WordDao.Properties.Bid.eq(2), WordDao.Properties.Wid.eq(wid)).unique()
    /**
     * Moves the main looper's clock forward by ms and runs every task that has come due, including
     * posted delays.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * The view holder exists only for a row that has been laid out, so callers idle first or the
     * !! throws.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Clicks the confirm button of the most recently shown dialog.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alert_confirm).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** The word book open on its wrong-words page, once its rows are listed. */
    private fun wrongPage(rows: Int): Pair<WordBookActivity, View> {
        val book = Robolectric.buildActivity(WordBookActivity::class.java).setup().get()
        // The fragment loads its rows off the main thread, so this waits for the adapter to hold
        // the expected count and then idles so rows are laid out.
        await { book.fragments[0].view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == rows }
        idle()
        return book to book.fragments[0].requireView()
    }

    /**
     * Reads the search results from the adapter's data rather than from views, so rows that are
     * not on screen count too.
     */
    private fun heads(search: Activity) = (search.findViewById<RecyclerView>(R.id.recyclerView).adapter as CommonAdapter<*>).datas.map { (it as Word).head }

    private fun search(text: String) = Robolectric.buildActivity(SearchActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.search).setText(text)
    }

    /** The search screen showing the detail of [head], a word of the book. */
    private fun opened(head: String) = search(head).apply {
        // Waits for exactly one match before tapping row 0, so the tap always opens head itself.
        await { heads(this) == listOf(head) }
        idle()
        row(findViewById(R.id.recyclerView), 0).performClick()
        idle()
    }

    @Test
    fun removingTwoWrongWordsClearsTheirCountHereAndOnTheServer() {
        // With counts 1, 2 and 3 and ages 300, 200 and 100 seconds, the first two rows in the
        // default order are 1003 and 1002, which is why 1001 is the one left after they are
        // removed.
        downloaded(2, wrong(1001, 1, 300), wrong(1002, 2, 200), wrong(1003, 3, 100))
        val (book, page) = wrongPage(3)
        val rows = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Without this subtitle tap a row tap opens the browse screen, as the next test shows;
        // here the row taps come after it.
        book.actionBarSubtitle.performClick()
        idle()
        row(rows, 0).findViewById<View>(R.id.item).performClick()
        idle()
        row(rows, 1).findViewById<View>(R.id.item).performClick()
        page.findViewById<TextView>(R.id.cancel_collect).performClick()
        confirm()
        // Both the list and the server's error counts are waited on, because they change on
        // different threads.
        await { rows.adapter!!.itemCount == 1 && server().filter { it.error_numbers > 0 }.map { it.word_id } == listOf(1001L) }
        assertEquals(listOf(1, 0, 0), (1001L..1003L).map { local(it).wrong_count })
    }

    @Test
    fun sortingByLetterOrdersTheRowsUnderTheirLetters() {
        downloaded(2, wrong(1008, 1, 300), wrong(1001, 1, 200), wrong(1002, 1, 100))
        val rows = wrongPage(3).second.apply { findViewById<RadioButton>(R.id.letter).performClick() }.findViewById<RecyclerView>(R.id.recyclerView)
        idle()
        // Sorting by letter puts abandon (1001), accept (1002) and choose (1008) in order,
        // whatever order their records were made in.
        assertEquals(listOf("abandon", "accept", "choose"), (0..2).map { row(rows, it).findViewById<TextView>(R.id.word).text.toString() })
        val headers = (0..2).map { row(rows, it).findViewById<TextView>(R.id.sticky) }
        // A header stays visible only on the first row of each letter, so accept, under A like
        // abandon, shows none.
        assertEquals(listOf("A", "", "C"), headers.map { if (it.visibility == View.VISIBLE) it.text.toString() else "" })
    }

    @Test
    fun anEmptyWrongListTakesASortAndItsTestOpensEmpty() {
        downloaded()
        wrongPage(0).second.findViewById<RadioButton>(R.id.letter).performClick()
        idle()
        // An empty word list must still open the test screen.
        val test = Robolectric.buildActivity(WordBookReviewActivity::class.java, Intent().putExtra(Contracts.TYPE, Contracts.WRONG)).setup().get()
        // its load ends with the pager on screen, holding no page
        await { test.findViewById<ViewPager>(R.id.viewPager).let { it.adapter?.count == 0 && it.isShown } }
    }

    @Test
    fun aTappedRowOpensItsCardWhichCanBeRemovedAndTested() {
        downloaded(2, wrong(1001, 1, 300), wrong(1002, 2, 200), wrong(1003, 3, 100))
        row(wrongPage(3).second.findViewById(R.id.recyclerView), 1).findViewById<View>(R.id.item).performClick()
        // The row tap only requested an activity; it is built here from that same intent so its
        // extras carry over.
        val browse = Robolectric.buildActivity(WordBrowseActivity::class.java, nextStartedIntent()).setup().get()
        idle()
        // Reads as position 2 of 3 for the middle row; after removing the word, the same position
        // reads 2 of 2.
        assertEquals("2/3", browse.actionBarTitle.text.toString())
        browse.findViewById<TextView>(R.id.remove_word).performClick()
        confirm()
        await { local(1002).wrong_count == 0 && server().first { it.word_id == 1002L }.error_numbers == 0 }
        assertEquals("2/2", browse.actionBarTitle.text.toString())
        browse.findViewById<TextView>(R.id.test_word).performClick()
        assertEquals(WordBookReviewActivity::class.java.name, nextStarted())
    }

    /** Answers the quiz page on screen rightly for [head], whichever kind it drew. */
    private fun answerRight(page: Activity, head: String) {
        val options: ViewGroup? = page.findViewById(R.id.optionsLayout)
        val tags: TagLayout? = page.findViewById(R.id.tagLayout)
        fun tap(text: String) = (0 until tags!!.childCount).map { tags.getChildAt(it) as TagLayout.TagView }
                .first { (it.tagView as TextView).text == text }.performClick()
        // For abandon, third is 2, giving the pieces ab, an and don; the last piece takes any
        // remainder.
        val third = head.length / 3
        when {
            // The right choice is found by its view tag being true, not by its text.
            options != null -> (0 until options.childCount).map { options.getChildAt(it) }.first { it.tag == true }.performClick()
            page.findViewById<View>(R.id.confirm) != null -> {
                listOf(head.substring(0, third), head.substring(third, 2 * third), head.substring(2 * third)).forEach { tap(it) }
                page.findViewById<View>(R.id.confirm).performClick()
            }
            else -> tap(head.substring(third, 2 * third))
        }
    }

    @Test
    fun theWordBookTestRecordsTheAnswerAndClosesAfterTheLastWord() {
        // A single wrong word makes the test one page long, so one answer ends it.
        downloaded(2, wrong(1001, 1, 100))
        val test = Robolectric.buildActivity(WordBookReviewActivity::class.java, Intent().putExtra(Contracts.TYPE, Contracts.WRONG)).setup().get()
        await { test.actionBarTitle.text.toString() == "1/1" }
        idle()
        answerRight(test, "abandon")
        // The screen closes after a delay, so the clock is moved 1.5 seconds ahead before
        // isFinishing is checked.
        idle(1500)
        assertTrue(test.isFinishing)
        assertEquals(listOf(2, 1, 1), local(1001).let { listOf(it.review, it.review_right, it.wrong_count) })
    }

    @Test
    fun myCollectionShowsAWordAndCancelsEveryCollect() {
        downloaded(1, collected(1001), collected(1002))
        val collect = Robolectric.buildActivity(WordCollectActivity::class.java).setup().get()
        val rows = collect.findViewById<RecyclerView>(R.id.recyclerView)
        idle()
        row(rows, 0).performClick()
        assertEquals("abandon", collect.findViewById<TextView>(R.id.head).text.toString())
        collect.onBackPressed()
        // The subtitle is tapped twice before cancel_collect, after which both collected words are
        // gone.
        repeat(2) { collect.actionBarSubtitle.performClick() }
        collect.findViewById<TextView>(R.id.cancel_collect).performClick()
        confirm()
        // The list and local rows are checked at once, as they change on the main thread; only the
        // server's state is waited for.
        assertEquals(0, rows.adapter!!.itemCount)
        assertEquals(listOf(0, 0), listOf(1001L, 1002L).map { local(it).collect })
        await { server().none { it.collect_status == 1 } }
    }

    @Test
    fun searchFindsBookWordsHereOthersOnTheServerAndShowsEmptyForUnknownOnes() {
        downloaded()
        val search = search("ac")
        // Both words starting with ac come from the downloaded book.
        await { heads(search) == listOf("accept", "achieve") }
        search.findViewById<EditText>(R.id.search).setText("habit")
        await { heads(search) == listOf("habit") }
        search.findViewById<EditText>(R.id.search).setText("qqq")
        // An unknown word shows the not-found text somewhere in the window, so every TextView
        // under the decor view is searched.
        await { texts(search.window.decorView).contains("没有找到相关单词") }
    }

    @Test
    fun aWordCollectedInSearchIsUploadedAndJoinsTheHistory() {
        downloaded()
        val search = opened("abandon")
        search.findViewById<View>(R.id.collect).performClick()
        await { server().any { it.word_id == 1001L && it.collect_status == 1 } }
        search.findViewById<View>(R.id.close).performClick()
        // Closing the detail leaves the search list showing the collected word.
        assertEquals(listOf("abandon"), heads(search))
    }

    @Test
    fun anErrorReportNeedsATypeAndIsSentWithOne() {
        downloaded()
        opened("abandon").findViewById<TextView>(R.id.report_error).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.submit).performClick()
        // A submit with no type chosen only shows a toast and leaves the dialog open.
        await { toast() == app.getString(R.string.please_select_error_correction_type) }
        assertTrue(dialog.isShowing)
        dialog.findViewById<RadioButton>(R.id.explain_problem).performClick()
        dialog.findViewById<TextView>(R.id.submit).performClick()
        await { toast() == app.getString(R.string.submit_success) }
    }

    @Test
    fun tappingAWordInASentenceOpensItsBubbleFromTheServer() {
        downloaded()
        val search = opened("compare")
        val sentence = row(search.findViewById(R.id.sentences), 0).findViewById<TextView>(R.id.original)
        // The padding makes room to place the touch at an exact point at the start of the first
        // line.
        sentence.setPadding(200, 40, 0, 0)
        idle()
        // the first word, "Compare", inside the padding: the host's text layout places offsets reliably only at a line's start
        val y = sentence.totalPaddingTop + (sentence.layout.getLineTop(0) + sentence.layout.getLineBottom(0)) / 2f
        // The click that follows acts on the word under this touch-down point.
        sentence.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sentence.totalPaddingLeft.toFloat(), y, 0))
        sentence.performClick()
        val bubble = ShadowDialog.getLatestDialog() as WordDialog
        // The translation arrives from the server after the bubble opens, so it is awaited.
        await { bubble.findViewById<TextView>(R.id.tran).text.toString() == "比较；对比" }
        assertEquals("compare", bubble.findViewById<TextView>(R.id.head).text.toString())
    }
}
