package com.prilevik.reciteword.bean

/**
 * 邀请好友 分享文案
 */
data class ShareInviteFriendsBean(
    val content: String,
    val img_url: String,
    val land_url: String,
    var title: String
)
