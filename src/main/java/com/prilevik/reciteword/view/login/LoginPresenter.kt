/*
 * Checks the phone number and password, then calls the login API. On a successful login it saves
 * the user and tells the view. For social logins it asks the server whether the account already
 * has a mobile number. If it does, the user is saved like a normal login; if not, the view is sent
 * to phone binding without saving anything. Errors are shown as toasts using the exception
 * message.
 */
package com.prilevik.reciteword.view.login

import android.os.Build
import android.text.TextUtils
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.UserBean
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import me.lanmezo.libs.util.ToastUtils

class LoginPresenter: LoginContract.Presenter() {

    override fun toLogin(number: String, password: String) {
        // Rejects numbers that are empty or shorter than 11 characters; longer input, such as 12
        // digits, passes this check.
        if (TextUtils.isEmpty(number) || number.length < 11) {
            ToastUtils.showShort(R.string.please_enter_correct_your_phone_number)
            return
        }
        // The password must be at least 6 characters long.
        if (TextUtils.isEmpty(password) || password.length < 6) {
            ToastUtils.showShort(R.string.please_enter_a_password_of_6_digits_or_more)
            return
        }
        // Build.MODEL is sent along as the device name, and the request is registered through
        // addDisposable.
        addDisposable(Services.api.login(number, password, Build.MODEL),
                object: HttpObserver<UserBean>(mView!!.activity) {
                    override fun onSuccess(t: UserBean) {
                        // The user is saved before navigating, so the screens opened next can read
                        // it from Contracts.
                        Contracts.saveUser(t)
                        mView!!.showLoginSuccess()
                    }

                    override fun onError(e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort(e.message)
                    }
                })
    }

    override fun tripartiteLogin(extend_type: String, open_id: String) {
        addDisposable(Services.api.tripartiteLogin(extend_type, open_id, Build.MODEL),
                object: HttpObserver<UserBean>(mView!!.activity){
                    override fun onSuccess(t: UserBean) {
                        // A null or empty mobile sends the flow to phone binding with the same
                        // extend_type and open_id, and the user is not saved.
                        if (t.mobile.isNullOrEmpty()) {
                            mView!!.toRegister(extend_type, open_id)
                        } else {
                            Contracts.saveUser(t)
                            mView!!.showLoginSuccess()
                        }
                    }

                    override fun onError(e: Exception) {
                        ToastUtils.showShort(e.message)
                    }
                })

    }
}
