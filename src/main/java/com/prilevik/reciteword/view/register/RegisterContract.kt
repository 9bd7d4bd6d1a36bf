/*
 * Pairs the register screen's success callbacks with the presenter requests the activity makes,
 * one request for each flow plus code sending.
 */
package com.prilevik.reciteword.view.register

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView

class RegisterContract {

    interface View : BasicView {
        /**
         * Receives the number the code went to, which the activity then uses for the confirm
         * request instead of rereading the field.
         */
        fun sendSmsSuccess(phone_number: String)

        fun registerSuccess()

        fun changePhoneSuccess()

        fun bindPhoneSuccess()

        fun changePassWordSuccess()
    }

    abstract class Presenter : BasicPresenter<View>() {

        abstract fun sendSms(type: Int, phone_number: String)

        /**
         * Only the third-party extras and invite code may be null; registration can run without
         * them.
         */
        abstract fun register(phone_number: String, auth_code: String, password: String, extend_type: String?, open_id: String?, invite_code: String?)

        abstract fun changePhone(phone_number: String, auth_code: String)

        abstract fun bindPhone(phone_number: String, auth_code: String, extend_type: String, open_id: String)

        /**
         * auth_type carries the flow constant, so one method handles both forgotten and changed
         * passwords.
         */
        abstract fun changePassWord(phone_number: String, code: String, auth_type: Int, password: String)
    }
}
