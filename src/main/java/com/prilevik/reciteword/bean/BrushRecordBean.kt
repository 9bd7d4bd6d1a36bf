package com.prilevik.reciteword.bean

/**
 * All fields are val; record a new state with copy(), e.g. copy(error_numbers = error_numbers +
 * 1).
 */
data class BrushRecordBean(
    val book_id: Long,
    val word_id: Long,
    val is_brushing: Int, //是否刷词  0：初始，1：斩，2：刷
    val is_practice: Int, //是否刷词练习 0：初始，1-10/70：刷词练习次数
    val is_right: Int, //是否曾 刷词正确 0：初始，1：曾刷词正确，2：刷词错误
    val is_know: Int, //是否曾 刷词/true 认识 0：初始，1：认识，2：不认识
    val add_time: Int, //刷过的时间戳 毫秒数
    val error_numbers: Int, //刷词/true 错误次数
    val skilled_status: Int, //词语 熟练状态  0：初始，1：初级，2：中级，3：高级，4：专家级，5：指定为不再显示的状态
    val s_time: Int, //指定为【初级】显示的时间戳  31天的毫秒数
    val collect_status: Int, //1：普通状态，2：星标状态
    val c_time: Int //收藏状态的时间戳  毫秒数  收藏时间一直增加
)
