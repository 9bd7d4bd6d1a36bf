/*
 * Holds user settings as mutable fields that default to zero, so a new instance starts with each
 * value at 0.
 */
package com.prilevik.reciteword.bean

//用户功能设置
class UserFunctionBean  {
    var book_id :Long = 0
    var wx_learn_reminder :Int = 0
    var system_learn_reminder :Int = 0
    var pk_reminder :Int = 0
    var friend_app_reminder :Int = 0
    var system_push_reminder :Int = 0
    var phonetic_alphabet :Int = 0
    var is_pk :Int = 0
    var noc_pattern :Int = 0

    override fun toString(): String {
        // Passing to Any's toString prints the class name and hash code, not the field values.
        return super.toString()
    }
}
