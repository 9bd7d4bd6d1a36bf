/*
 * Value holder of six Int counters and three strings, compared field by field.
 */
package com.prilevik.reciteword.bean

data class WordIndexBean(
    val remaining_days: Int, val recite_words: Int, val is_can_card: Int, val today_words: Int,
    val user_decl: String, val title: String, val offline_url: String, val all_nums: Int, val study_nums: Int
)
