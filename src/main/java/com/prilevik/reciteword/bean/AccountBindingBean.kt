package com.prilevik.reciteword.bean

/**
 * 功能描述：账户绑定Model
 */
class AccountBindingBean(
    val id: String,
    val extend_type: Int,
    val open_id: String,
    val add_time: String,
    val user_id: String,
    val binding_time: String
)
//id: 绑定表id
// extend_type: 绑定类型 1 QQ  2 微信  3微博
// open_id: 第三方唯一标识
// add_time: 添加时间
// user_id: 用户表id
// binding_time: 绑定时间
