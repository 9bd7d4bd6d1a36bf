/*
 * Read-only data record of four integer values, compared by value.
 */
package com.prilevik.reciteword.bean

data class ReviewBean(
    val time: Int,
    val count: Int,
    val n_know: Int,
    val know: Int
)
