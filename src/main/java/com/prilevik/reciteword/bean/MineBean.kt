/*
 * Immutable profile-style record of strings and numeric counts; as a data class it gets value
 * equality, hashing and copy.
 */
package com.prilevik.reciteword.bean

data class MineBean(
    val nickname: String,
    val head_img: String,
    val declaration: String,
    val user_growth: Long,
    val user_card: String,
    val user_recite_number: String,
    val word_num:Int,
    val user_remind: String
)
