/*
 * Requests the user's vocabulary test record and a share payload through Services.api. Each
 * request is wrapped in an HttpObserver and registered with `addDisposable`. Successful results go
 * to the view, and errors show the exception message in a toast.
 */
package com.prilevik.reciteword.view.vocabtest

import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.bean.ShareBean
import com.prilevik.reciteword.bean.VocabTestBean
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import me.lanmezo.libs.util.ToastUtils

class VocabTestPresenter : VocabTestContract.Presenter() {

    override fun getVocabTestData(isLoadLayout: Boolean) {
        // The two branches differ only in the observer's constructor: true passes
        // `mView.loadLayout()`, false uses the no-argument form.
        if (isLoadLayout) {
            addDisposable(Services.api.getVocabTest(Contracts.userId), object : HttpObserver<VocabTestBean>(mView.loadLayout()) {
                override fun onSuccess(bean: VocabTestBean) {
                    mView.showVocabTestData(bean)
                }

                override fun onError(e: Exception) {
                    ToastUtils.showShort(e.message)
                }
            })

        } else {
            addDisposable(Services.api.getVocabTest(Contracts.userId), object : HttpObserver<VocabTestBean>() {
                override fun onSuccess(bean: VocabTestBean) {
                    mView.showVocabTestData(bean)
                }

                override fun onError(e: Exception) {
                    ToastUtils.showShort(e.message)
                }
            })
        }
    }

    override fun getShareData() {
        // The observer gets `mView.activity`, and a successful result opens the share dialog
        // through the view.
        addDisposable(Services.api.share(3), object : HttpObserver<ShareBean>(mView.activity) {
            override fun onSuccess(bean: ShareBean) {
                mView.showShareDialog(bean)
            }

            override fun onError(e: Exception) {
                ToastUtils.showShort(e.message)
            }
        })
    }
}
