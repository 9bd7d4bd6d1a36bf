package com.prilevik.reciteword

import com.prilevik.reciteword.bean.BrushRecordBean
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import me.lanmezo.libs.util.GsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The backend stand-in answers the app's own Services.api from what it stores. */
@RunWith(RobolectricTestRunner::class)
class BackendTest : AppTest() {
    @Test
    fun registeredUserLogsInAndReadsTheMineTab() {
        val mobile = newUser().mobile!!
        Contracts.clearUser()
        val user = Services.api.login(mobile, PASSWORD, "test").blockingFirst()
        assertEquals(mobile, user.mobile)
        Contracts.saveUser(user)
        Services.api.changeUsername("Reader").blockingFirst()
        assertEquals("Reader", Services.api.mineInfo(user.book_id).blockingFirst().nickname)
    }

    @Test
    fun savedPlanAndStudyRecordsComeBack() {
        newUser()
        val book = Services.api.getPlanIndex(0).blockingFirst().book_list.first()
        Services.api.savePlan(book.id, 10, 30, (System.currentTimeMillis() / 1000 + 864000).toString()).blockingFirst()
        val plan = Services.api.getPlanIndex(book.id).blockingFirst()
        assertEquals(30, plan.user_plan.recite_words)
        assertEquals(1, plan.book_list.single { it.id == book.id }.is_plan)

        val now = (System.currentTimeMillis() / 1000).toInt()
        val records = listOf(1001L, 1002L).map { BrushRecordBean(book.id, it, 1, 1, 1, if (it == 1001L) 1 else 2, now, 0, 0, 0, 0, 0) }
        Services.api.saveStudyRecord(2, GsonUtils.toJson(records)).blockingFirst()

        val back = Services.api.getStudyRecord(book.id).execute().body()!!
        assertEquals(setOf(1001L, 1002L), back.map { it.word_id }.toSet())
        assertTrue(back.all { it.is_brushing == 1 })
        val today = Services.api.reviewIndex(book.id).blockingFirst().maxByOrNull { it.time }!!
        assertEquals(2, today.count)
        assertEquals(1, today.know)
        assertEquals(1, today.n_know)
    }
}
