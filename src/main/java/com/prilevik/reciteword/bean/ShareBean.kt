package com.prilevik.reciteword.bean

/**
 * 功能：分享内容
 */
data class ShareBean(
    val title: String,
    val description: String,
    val img : String,
    val url: String
)
