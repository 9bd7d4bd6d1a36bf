/*
 * Runs the register, change-phone, bind-phone, change-password and SMS-code flows. Each method
 * checks its input first, showing a toast and returning early when a check fails. Otherwise it
 * calls Services.getApi() and subscribes an HttpObserver through addDisposable. On success the
 * observer updates the stored user through Contracts where needed, shows a toast and calls the
 * view's matching success method. On error it toasts the exception message. The view is
 * dereferenced with !! when a result arrives, and in most methods also when the call starts, so it
 * must be attached at those times.
 */
package com.prilevik.reciteword.view.register

import android.os.Build
import android.text.TextUtils

import com.prilevik.library.basic.BasicApp
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.UserBean
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import me.lanmezo.libs.util.ToastUtils

class RegisterPresenter : RegisterContract.Presenter() {

    /**
     * The verification code is checked before the password, and a password shorter than six
     * characters is rejected, so "abc12" shows the password toast and makes no request.
     */
    override fun register(phone_number: String, auth_code: String, password: String, extend_type: String?, open_id: String?, invite_code: String?) {
        if (TextUtils.isEmpty(auth_code)) {
            ToastUtils.showShort(R.string.please_enter_your_verification_code)
            return
        } else if (TextUtils.isEmpty(password) || password.length < 6) {
            ToastUtils.showShort(R.string.Please_enter_your_password)
            return
        } else {
            // The API takes the password before the auth code, the reverse of this method's
            // parameter order, and the device model is sent with them.
            val observable = Services.getApi().register(phone_number, password, auth_code, Build.MODEL, extend_type, open_id, invite_code)
            addDisposable(observable, object : HttpObserver<UserBean>(mView!!.getActivity()) {
                override fun onSuccess(t: UserBean) {
                    // The returned user is stored before the view is notified, so anything the
                    // view reads from Contracts is already current.
                    Contracts.saveUser(t)
                    ToastUtils.showShort(R.string.register_success)
                    mView!!.registerSuccess()
                }

                override fun onError(e: Exception) {
                    ToastUtils.showShort(e.message)
                }
            })
        }

    }

    override fun changePhone(phone_number: String, auth_code: String) {
        if (TextUtils.isEmpty(auth_code)) {
            ToastUtils.showShort(R.string.please_enter_your_verification_code)
            return
        } else {
            val observable = Services.getApi().changePhone(phone_number, auth_code)
            addDisposable(observable, object : HttpObserver<Any>(mView!!.getActivity()) {
                override fun onSuccess(t: Any) {
                    // Only the locally stored user gets the new number. With no stored user there
                    // is no success callback, and the app is sent to login instead.
                    val user = Contracts.getUser()
                    if (user != null) {
                        user!!.mobile = phone_number
                        Contracts.saveUser(user)
                        ToastUtils.showShort(R.string.change_phone_success)
                        mView!!.changePhoneSuccess()
                    } else {
                        BasicApp.getInstance().toLogin()
                    }
                }

                override fun onError(e: Exception) {
                    ToastUtils.showShort(e.message)
                }
            })
        }
    }

    /**
     * Unlike the other flows, nothing is checked locally here. Empty values go straight to the
     * server, and the last API argument is always null.
     */
    override fun bindPhone(phone_number: String, auth_code: String, extend_type: String, open_id: String) {
        val observable = Services.getApi()
                .bindPhone(phone_number, auth_code,
                        extend_type,
                        open_id,
                        Build.MODEL,
                        null)
        addDisposable(observable, object : HttpObserver<UserBean>(mView!!.getActivity()) {
            override fun onSuccess(t: UserBean) {
                Contracts.saveUser(t)
                ToastUtils.showShort(R.string.bind_success)
                mView!!.bindPhoneSuccess()
            }

            override fun onError(e: Exception) {
                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun changePassWord(phone_number: String, code: String, auth_type: Int, password: String) {
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(R.string.please_enter_your_verification_code)
            return
        } else if (TextUtils.isEmpty(password) || password.length < 6) {
            ToastUtils.showShort(R.string.Please_enter_your_password)
            return
        } else {
            val observable = Services.getApi().changePassWord(phone_number, code, password)
            addDisposable(observable, object : HttpObserver<Any>(mView!!.getActivity()) {
                override fun onSuccess(t: Any) {
                    ToastUtils.showShort(R.string.change_password_success)
                    mView!!.changePassWordSuccess()
                }

                override fun onError(e: Exception) {
                    ToastUtils.showShort(e.message)
                }
            })
        }

    }

    override fun sendSms(type: Int, phone_number: String) {
        // Any number shorter than eleven characters is rejected, so a ten-digit entry never
        // reaches the server, while longer entries pass this check.
        if (TextUtils.isEmpty(phone_number) || phone_number.length < 11) {
            ToastUtils.showShort(R.string.Please_enter_correct_your_phone_number)
            return
        } else {
            // Changing the password sends a forgot-password code; binding a phone sends a change-phone code
            var auth_type = type
            // For a password change there must be a stored user with a mobile number, and the
            // entered number must match it exactly.
            if (type == Contracts.CHANGEPASSWORD) {
                val user = Contracts.getUser()
                val mobile = user!!.mobile
                if (!phone_number.contentEquals(mobile!!)) {
                    ToastUtils.showShort(R.string.please_enter_the_current_phone_number)
                    return
                }
                // The server is then asked for a forgot-password code rather than a
                // change-password one.
                auth_type = Contracts.FORGETPASSWORD
            }
            if (type == Contracts.BINDINGPHONE) {
                // Binding a phone requests the same code type as changing a phone.
                auth_type = Contracts.CHANGEPHONE
            }

            val observable = Services.getApi().sendSms(phone_number, auth_type)
            // This observer, unlike the others, is built without the view's activity, so the
            // request can start before any view is attached.
            addDisposable(observable, object : HttpObserver<Any>() {
                override fun onSuccess(t: Any) {
                    ToastUtils.showShort(R.string.send_success)
                    mView!!.sendSmsSuccess(phone_number)
                }

                override fun onError(e: Exception) {
                    ToastUtils.showShort(e.message)
                }
            })
        }
    }
}
