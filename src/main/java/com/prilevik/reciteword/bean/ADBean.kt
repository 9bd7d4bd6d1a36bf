/*
 * Holds an ADBean's id, begin and end times, delay, display type, image paths and action, with a
 * toString that prints all eight.
 */
package com.prilevik.reciteword.bean

class ADBean(
    val id: Int,
    val begin_time: Long,
    val end_time: Long,
    val delay: Int,
    val display_type: Int,
    var img: String,
    var local: String,
    val action: String
){
    override fun toString(): String {
        // The four String properties are wrapped in single quotes, while the numeric ones are
        // printed bare.
        return "ADBean(id=$id, begin_time=$begin_time, end_time=$end_time, delay=$delay, display_type=$display_type, img='$img', local='$local', action='$action')"
    }
}
