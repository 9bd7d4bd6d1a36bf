/*
 * Sends a username change to the API and, on success, writes the new name into the cached user,
 * saves it and tells the view. Errors are shown as a short toast with the exception message.
 */
package com.prilevik.reciteword.view.changename

import com.prilevik.library.basic.BasicApp
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import me.lanmezo.libs.util.ToastUtils

class ChangeNamePresenter : ChangeNameContract.Presenter() {

    override fun changeUsername(username: String) {
        // When not logged in, no request is made and the view gets no callback, so the screen
        // stays open.
        if (BasicApp.getInstance().isLogin) {
            val observable = Services.api.changeUsername(username)
            // mView must still be attached when the request starts, or the !! throws.
            addDisposable(observable, object : HttpObserver<Any>(mView!!.activity) {
                override fun onError(e: Exception) {
                    ToastUtils.showShort(e.message)
                }

                override fun onSuccess(t: Any) {
                    // If the cached user has been cleared by the time the server answers, the
                    // local copy cannot be updated, so the user is sent to login instead of the
                    // success path.
                    if (Contracts.user != null) {
                        Contracts.user!!.username = username
                        Contracts.saveUser(Contracts.user!!)
                        ToastUtils.showShort(R.string.change_user_name_success)
                        mView!!.showChangeUserNameSuccess()
                    } else {
                        BasicApp.getInstance().toLogin()
                    }

                }
            })
        }
    }

}
