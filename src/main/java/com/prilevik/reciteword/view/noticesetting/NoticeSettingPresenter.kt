/*
 * Saves push reminder settings. It first persists the cached user locally, then serialises the
 * settings to JSON with Gson and sends them through setSettingInfo. addDisposable ties the request
 * to the presenter.
 */
package com.prilevik.reciteword.view.noticesetting

import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.bean.UserFunctionBean
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import me.lanmezo.libs.util.GsonUtils

class NoticeSettingPresenter : NoticeSettingContract.Presenter() {

    override fun setUserFunction(userFunctionBean: UserFunctionBean) {
        val user = Contracts.user
        // Throws if no user is cached.
        Contracts.saveUser(user!!)
        val jsonString = GsonUtils.toJson(userFunctionBean)
        val observable = Services.getApi().setSettingInfo(jsonString)
        // Requires an attached view, because mView is force-unwrapped to get the context.
        val context = mView!!.activity
        addDisposable(observable, object : HttpObserver<Any>(context) {
            override fun onSuccess(t: Any) {}
            override fun onError(e: Exception) {}
        })
    }
}
