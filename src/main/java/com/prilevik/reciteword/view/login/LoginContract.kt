/*
 * Declares the calls between the login screen and its presenter, covering password login, social
 * login and the two possible outcomes.
 */
package com.prilevik.reciteword.view.login

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView

class LoginContract {

    interface View: BasicView{
        fun showLoginSuccess()
        fun toRegister(extend_type: String, open_id: String)
    }

    abstract class Presenter: BasicPresenter<View>() {
        abstract fun toLogin(number: String, password: String)
        abstract fun tripartiteLogin(extend_type: String, open_id:String)
    }

}
