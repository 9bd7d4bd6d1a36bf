/*
 * Read-only record of two Long identifiers plus seven Int status and time fields.
 */
package com.prilevik.reciteword.bean

data class ReviewRecordBean(
    val book_id: Long,
    val word_id: Long,
    val is_cn_word: Int,
    val is_en_word: Int,
    val is_spell_word: Int,
    val skilled_status: Int,
    val s_time: Int,
    val collect_status: Int,
    val c_time: Int
)
