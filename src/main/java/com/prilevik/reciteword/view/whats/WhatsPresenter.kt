/*
 * Fetches an item by ID from the API and passes it to the view, or shows the error message as a
 * short toast on failure.
 */
package com.prilevik.reciteword.view.whats

import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.bean.WhatsBean
import com.prilevik.reciteword.service.Services
import me.lanmezo.libs.util.ToastUtils

class WhatsPresenter : WhatsContract.Presenter() {
    override fun getWhats(id: Long) {
        addDisposable(Services.getApi().whats(id), object : HttpObserver<WhatsBean>() {
            override fun onSuccess(whatsBean: WhatsBean) {
                // Safe call: the result is dropped if no view is attached.
                mView?.showWhats(whatsBean)
            }

            override fun onError(ex: Exception) {
                ToastUtils.showShort(ex.message)
            }
        })
    }
}
