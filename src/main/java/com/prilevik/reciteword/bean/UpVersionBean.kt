package com.prilevik.reciteword.bean

//版本更新
data class UpVersionBean (
    val msg :String,
    val notice :String,
    val url :String
)
