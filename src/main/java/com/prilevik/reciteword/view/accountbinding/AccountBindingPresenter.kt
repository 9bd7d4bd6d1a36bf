/*
 * Calls the binding API and pushes results back to the view. getAccountBinding hands each returned
 * record to the view separately, and accountBinding submits a new binding and on success calls
 * getAccountBinding again so the screen shows the new state.
 */
package com.prilevik.reciteword.view.accountbinding

import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.AccountBindingBean
import com.prilevik.reciteword.service.Services

import me.lanmezo.libs.util.ToastUtils

class AccountBindingPresenter : AccountBindingContract.Presenter() {

    override fun getAccountBinding() {
        // The view must be attached when this is called, since mView is dereferenced with !!; the
        // callbacks use ?. so a view detached by then is skipped.
        addDisposable(Services.api.getAccountBinding(), object : HttpObserver<List<AccountBindingBean>>(mView!!.activity) {
            override fun onSuccess(t: List<AccountBindingBean>) {
                for (bean in t) {
                    mView?.showAccountBinding(bean)
                }
            }

            // A failed load shows nothing and leaves the screen as it was.
            override fun onError(e: Exception) {

            }
        })
    }

    override fun accountBinding(extend_type: String, open_id: String) {
        addDisposable(Services.api.accountBinding(extend_type, open_id), object : HttpObserver<Any>(mView!!.activity) {
            override fun onSuccess(t: Any) {
                ToastUtils.showShort(R.string.bind_success)
                getAccountBinding()
            }

            override fun onError(e: Exception) {
                ToastUtils.showShort(R.string.bind_error)
            }
        })
    }

}
