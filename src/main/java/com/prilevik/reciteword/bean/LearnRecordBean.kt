/*
 * Per-word record in a book, with learn, collect and time values.
 */
package com.prilevik.reciteword.bean

data class LearnRecordBean(
    val book_id: Long,
    val word_id: Long,//单词id
    val is_learn: Int,
    val collect_status: Int,
    val c_time: Int)
