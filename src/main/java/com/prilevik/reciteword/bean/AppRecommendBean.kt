package com.prilevik.reciteword.bean

/**
 * status is a String, so compare against "0"/"1", not integers.
 */
class AppRecommendBean(
    val id: String,
    val name: String,
    val app_logo: String,//app图标
    val product_url: String,//下载地址
    val status: String

//    id：系统自增
//    name：app名称
//    app_logo：app图标
//    product_url：app下载地址
//    status: 0为隐藏，1为显示
)
