/*
 * Robolectric tests of the study screens, working on book 1 from Backend.server. importBook makes
 * a user and imports the book through the home screen's download. open starts a screen through the
 * Router, page returns the pager page on screen, and answer solves whichever quiz that page drew.
 * Each test clicks through a session and idles the main looper. It then compares the local word
 * table with the study records that getStudyRecord returns from the server.
 */
package com.prilevik.reciteword

import android.app.Activity
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.chenenyu.router.Router
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.WordDao
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.ApiService
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.dialog.FamiliarDialog
import com.prilevik.reciteword.view.learn.LearnActivity
import com.prilevik.reciteword.view.main.MainActivity
import com.prilevik.reciteword.view.main.fm.ReviewCountSource
import com.prilevik.reciteword.view.pushcard.PushCardActivity
import com.prilevik.reciteword.view.word.brush.WordBrushActivity
import com.prilevik.reciteword.view.word.review.WordReviewActivity
import com.prilevik.reciteword.widget.OptionsLayout
import io.reactivex.Observable
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.widget.TagLayout
import me.lanmezo.widget.adapter.ViewAdapter
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Listening, brushing and reviewing the words of a book imported from the stand-in, and the word card's actions. */
@RunWith(RobolectricTestRunner::class)
class LearningTest : AppTest() {

    /**
     * A new user with a plan on book 1 whose words the home screen's download imported [times] times, then synced
     * (the gate is asked only then: each of its checks before the sync starts another one).
     */
    private fun importBook(times: Int = 1) {
        newUser(1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(times) {
            // Setting offline back to 0 makes the home screen offer the download again on each
            // round.
            DBManager.bookDao.update(Contracts.book.apply { offline = 0 })
            main.isAccessible()
            // The check just above shows the download dialog, and confirming it starts the import.
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alert_confirm).performClick()
            // A round ends only when the book is offline, synced today and passes the gate.
            // sync_ts is in seconds, hence the * 1000.
            await { Contracts.book.offline == 1 && TimeUtils.isToday(Contracts.book.sync_ts * 1000L) && main.isAccessible() }
        }
    }

    /**
     * Ordered by wid, so an index into this list matches the book's word order.
     */
    private fun words(): List<Word> =
            DBManager.wordDao.queryBuilder().where(WordDao.Properties.Bid.eq(1L)).orderAsc(WordDao.Properties.Wid).list()

    /** The first [n] words as a finished brush session leaves them: studied, due for review. */
    private fun studied(n: Int) = words().take(n).onEach { it.review = 1 }.also { DBManager.wordDao.updateInTx(it) }

    /**
     * execute runs the request on the test thread and returns the body directly.
     */
    private fun records() = Services.api.getStudyRecord(1).execute().body()!!

    /** Starts [path] as the app's screens do and builds the activity the Router asked for. */
    private inline fun <reified A : Activity> open(path: String, vararg extras: Pair<String, Int>): ActivityController<A> {
        // Adds each extra to the Router request, so "count" to 3 becomes with("count", 3). The
        // intent that go starts is then built into the activity.
        extras.fold(Router.build(path)) { r, (k, v) -> r.with(k, v) }.go(app)
        return Robolectric.buildActivity(A::class.java, nextStartedIntent()).setup()
    }

    /** The page on screen of a brush or review pager. */
    private fun page(activity: Activity): View {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        await { pager.adapter != null }
        // Reads ViewAdapter's private mViews list by reflection. The entry at currentItem is the
        // page on screen.
        val views = ViewAdapter::class.java.getDeclaredField("mViews").apply { isAccessible = true }.get(pager.adapter)
        return (views as List<*>)[pager.currentItem] as View
    }

    private fun kids(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    /** Answers the quiz page of [head] whatever kind it drew; [right] picks the row of a choice quiz. */
    private fun answer(page: View, head: String, right: Boolean = true) {
        val options = page.findViewById<OptionsLayout?>(R.id.optionsLayout)
        val tags = page.findViewById<TagLayout?>(R.id.tagLayout)
        val confirm = page.findViewById<View?>(R.id.confirm)
        // Reads the text before and after the gap. When a blank view is missing, toString of null
        // gives "null", but only the gap quiz uses these.
        val (b1, b3) = listOf(R.id.blanks_1, R.id.blanks_3).map { page.findViewById<TextView?>(it)?.text.toString() }
        when {
            // Each choice row carries a Boolean tag. The row whose tag equals right is clicked.
            options != null -> kids(options).first { it.tag == right }.performClick()
            confirm != null -> {
                // Cuts head into three parts of n = length / 3 letters, the last part taking the
                // rest. environment, with 11 letters, gives n = 3: env, iro and nment.
                val n = head.length / 3
                for (part in listOf(head.substring(0, n), head.substring(n, 2 * n), head.substring(2 * n))) {
                    kids(tags!!).first { texts(it) == listOf(part) }.performClick()
                }
                confirm.performClick()
            }
            else -> kids(tags!!).first { b1 + texts(it)[0] + b3 == head }.performClick()
        }
        // Gives the page a second of main-looper time after answering, before the next page is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun listeningMarksTheWordsShownAllWordsResumesAtTheWordLeftAndLeavingUploadsThem() {
        importBook()
        val words = words()
        // Word 11 loses its sentences, so its sentence list must come up empty.
        DBManager.wordDao.update(words[10].apply { definition.sentence = null })
        val learn = open<LearnActivity>("/learn")
        val tabs = learn.get().findViewById<TabLayout>(R.id.tabLayout)
        await { learn.get().findViewById<View>(R.id.empty_view).visibility == View.VISIBLE }
        tabs.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // Moves the seek bar to index 10, the word without sentences.
        learn.get().findViewById<SeekBar>(R.id.seekBar).progress = 10
        // the eleventh word has no sentences, and the first word's are not left under it
        assertEquals(0, learn.get().findViewById<RecyclerView>(R.id.sentences).adapter!!.itemCount)
        // Switching to the first tab and back must keep the same word on screen.
        for (tab in listOf(0, 2)) {
            tabs.getTabAt(tab)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(words[10].head, learn.get().findViewById<TextView>(R.id.word_view).text.toString())
        learn.pause().stop().destroy()
        // Leaving uploads learn records for exactly the first word, shown on opening, and word 11.
        await { records().filter { it.is_learn == 1 }.map { it.word_id }.toSet() == setOf(words[0].wid, words[10].wid) }
    }

    @Test
    fun aBrushSessionOfKnownAndUnknownWordsAndItsQuizEndsWithTheRecordsOnTheServer() {
        importBook()
        val brush = open<WordBrushActivity>("/word/brush", "count" to 3).get()
        // Know, don't know, know. A word marked unknown opens a detail page, which
        // continue_learning closes.
        for (known in listOf(true, false, true)) {
            page(brush).findViewById<View>(if (known) R.id.know else R.id.do_not_know).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (!known) brush.findViewById<View>(R.id.continue_learning).performClick()
        }
        // The words with brush 2 are the session's words, and each is answered on the quiz page.
        val session = DBManager.wordDao.queryBuilder().where(WordDao.Properties.Brush.eq(2)).list()
        session.forEach { answer(page(brush), it.head) }
        // The push card opens once the quiz ends.
        await { nextStarted() == PushCardActivity::class.java.name }
        val done = records().filter { it.is_brushing == 1 && it.is_practice == 1 && it.is_right == 1 }
        assertEquals(session.map { it.wid }.toSet(), done.map { it.word_id }.toSet())
        val today = Services.api.reviewIndex(1).blockingFirst().last()
        // The last entry of the review index counts 2 known and 1 unknown, matching the three
        // clicks.
        assertEquals(listOf(2, 1), listOf(today.know, today.n_know))
    }

    @Test
    fun aChineseReviewAnsweredRightAndWrongKeepsTheFlagsAndUploadsOnlyTheRightWord() {
        importBook(times = 2)
        val (older, newer) = studied(2)
        val review = open<WordReviewActivity>("/word/review", Contracts.TYPE to 3).get()
        // The review shows the newer word first. It is answered right, and the older one wrong.
        answer(page(review), newer.head, right = true)
        answer(page(review), older.head, right = false)
        review.findViewById<View>(R.id.continue_learning).performClick()
        // The wrong answer leaves review_right_chinese at 0, and the right one sets it to 1.
        assertEquals(listOf(0, 1), listOf(older, newer).map { it.review_right_chinese })
        await { records().isNotEmpty() }
        // Only the word answered right is uploaded, with is_cn_word 1.
        assertEquals(listOf(newer.wid to 1), records().map { it.word_id to it.is_cn_word })
        await { review.actionBarTitle.text.toString() == review.getString(R.string.review) + "1/1" }
    }

    @Test
    fun aSpellingReviewOfATwoLetterAndALongWordTakesTheirAnswers() {
        importBook()
        val long = words().first { it.head == "environment" }.apply { review = 1 }
        // A two-letter word given its own wid 100000 and borrowing environment's definition, both
        // due for review.
        val go = Word().apply { bid = 1L; wid = 100000L; head = "go"; definition = long.definition; review = 1 }
        DBManager.wordDao.update(long)
        DBManager.wordDao.insert(go)
        val review = open<WordReviewActivity>("/word/review", Contracts.TYPE to 4).get()
        listOf(go, long).forEach { answer(page(review), it.head) }
        assertEquals(listOf(1, 1), listOf(go, long).map { it.review_right_spell_1 })
        // whichever letter a two-letter page leaves out is its one right answer, c too (its wrong letters are others)
        val ac = Word().apply { head = "ac"; definition = long.definition }
        // initOptions draws at random, so 20 rounds check that each draw has exactly one true
        // option, one letter long.
        repeat(20) { listOf(go, ac).forEach { w -> assertEquals(1, w.initOptions(6).values.filterValues { it }.keys.single().length) } }
        await { records().any { it.word_id == long.wid && it.is_spell_word == 1 } }
    }

    @Test
    fun theStarCollectsAndUncollectsTheWordAndLeavingTheSessionSendsIt() {
        importBook()
        val brush = open<WordBrushActivity>("/word/brush", "count" to 3)
        val collected = { DBManager.wordDao.queryBuilder().where(WordDao.Properties.Collect.eq(1)).list() }
        val star = brush.get().findViewById<ImageView>(R.id.action_bar_menu)
        page(brush.get())
        star.performClick()
        val word = collected().single()
        assertEquals(app.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast())
        star.performClick()
        // Uncollecting empties the collected list and resets collect_ts to 0.
        assertEquals(listOf(0, 0), listOf(collected().size, word.collect_ts))
        assertEquals(app.getString(R.string.collect_cancel), ShadowToast.getTextOfLatestToast())
        // The third click collects the word again. Leaving then uploads collect_status 1, with
        // c_time equal to this latest collect_ts.
        star.performClick()
        brush.pause().stop().destroy()
        await { records().any { it.word_id == word.wid && it.collect_status == 1 && it.c_time == word.collect_ts } }
    }

    @Test
    fun markingWordsFamiliarAsksOnceAndTakesThemOutOfTheReviewCounts() {
        importBook()
        studied(2)
        // Takes index 1 of ReviewCountSource's first emission. With two studied words it is 2.
        val englishCount = { Observable.create(ReviewCountSource).blockingFirst()[1] }
        assertEquals(2L, englishCount())
        val review = open<WordReviewActivity>("/word/review", Contracts.TYPE to 1).get()
        page(review)
        review.findViewById<View>(R.id.familiar_layout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as FamiliarDialog
        // Ticking remind before confirming means the dialog is not shown again, as the count of
        // FamiliarDialogs at the end confirms.
        dialog.findViewById<CheckBox>(R.id.remind).isChecked = true
        dialog.findViewById<View>(R.id.alert_confirm).performClick()
        assertEquals(app.getString(R.string.already_familiar_with), review.findViewById<TextView>(R.id.familiar).text.toString())
        // The word marked familiar drops out of the count: 2 becomes 1.
        assertEquals(1L, englishCount())
        answer(page(review), "")
        review.findViewById<View>(R.id.familiar_layout).performClick()
        // The second word is marked without a dialog and leaves the count too, down to 0.
        assertEquals(0L, englishCount())
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is FamiliarDialog })
    }

    @Test
    fun aBrushCardPlaysTheWordThenItsSentenceAgainOnTapAndTheStandInServesThem() {
        importBook()
        val played = mutableListOf<DataSource>()
        // Records every data source the player is given and reports each as 100 ms long, with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(100, 0) }
        val brush = open<WordBrushActivity>("/word/brush", "count" to 1).get()
        val card = page(brush)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        card.findViewById<View>(R.id.phone).performClick()
        val word = DBManager.wordDao.queryBuilder().where(WordDao.Properties.Learn_ts.gt(0)).unique()
        // The expected order is the word when the card opens, then its first sentence, then the
        // word again on the tap.
        val urls = listOf(word.head, word.definition.sentence!!.sentences!![0].sContent!!, word.head).map { ApiService.getAudioUrl(it) }
        assertEquals(urls.map { DataSource.toDataSource(it) }, played)
        for (url in urls.toSet()) {
            // Every audio URL is served by the backend as audio/wav.
            assertEquals("audio/wav", OkHttpClient().newCall(Request.Builder().url(url).build()).execute().header("Content-Type"))
        }
    }

    @Test
    fun thePreviousWordOpensItsDetailOverlayAndContinueClosesIt() {
        importBook()
        val brush = open<WordBrushActivity>("/word/brush", "count" to 3).get()
        page(brush).findViewById<View>(R.id.know).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val second = page(brush).findViewById<TextView>(R.id.head).text.toString()
        page(brush).findViewById<View>(R.id.know).performClick()
        val previous = brush.findViewById<TextView>(R.id.previous_word)
        // After two known words, the previous-word line begins with its label and the second
        // word's head.
        assertTrue(previous.text.startsWith("上一词|$second"))
        // each time the overlay opens on the latest word: the session's list keeps its order
        repeat(2) {
            previous.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val detail = brush.findViewById<View>(R.id.continue_learning)
            assertTrue(detail.isShown)
            assertTrue(texts(brush.findViewById(R.id.word_view)).contains(second))
            detail.performClick()
            assertFalse(detail.isShown)
        }
        // The title still ends with 3/3 after the overlay has opened and closed twice.
        assertTrue(brush.actionBarTitle.text.endsWith("3/3"))
    }
}
