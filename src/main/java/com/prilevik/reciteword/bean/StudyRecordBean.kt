/*
 * Holds one word's study record as an immutable data class, so equality, hashing and copy cover
 * all fifteen Long and Int fields.
 */
package com.prilevik.reciteword.bean

data class StudyRecordBean(
    val word_id: Long,
    val collect_status: Int,
    val skilled_status: Int,
    val is_learn: Int,
    val is_brushing: Int,
    val is_practice: Int,
    val is_right: Int,
    val book_id:Int,
    val is_cn_word: Int,
    val is_spell_word: Int,
    val is_en_word: Int,
    val add_time:Int,
    val c_time:Int,
    val s_time:Int,
    val error_numbers:Int
)
