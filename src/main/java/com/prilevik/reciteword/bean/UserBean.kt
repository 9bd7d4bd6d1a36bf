/*
 * Holds a user's account profile; var fields can be reassigned after construction, while mobile,
 * user_remind, user_function and book_info may be null.
 */
package com.prilevik.reciteword.bean

//用户数据
class UserBean(
    val id: String,
    val ucenter_id: String,
    var mobile: String?,
    val email: String,
    var nickname: String,
    var username: String,
    var head_img: String,
    val token: String,
    val auth_status: String, //0未认证，1个人认证，2，企业认证
    var gender: String, //0--未知，1--男，2--女
    var book_id: Long,
    var user_remind: String?,//用于标记是否显示提醒弹窗

    var user_function: UserFunctionBean?,//用户设置

    var book_info: BookBean?

) {
    override fun toString(): String {
        // The text leaves out user_remind and user_function, prints null fields as null, and shows
        // book_info through its own toString.
        return "UserBean(id='$id', ucenter_id='$ucenter_id', mobile='$mobile', email='$email', nickname='$nickname',"+
                " username='$username', head_img='$head_img', token='$token', auth_status='$auth_status'," +
                " gender='$gender', book_id=$book_id, book_info=$book_info)"
    }
}
