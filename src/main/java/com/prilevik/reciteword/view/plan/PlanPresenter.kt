/*
 * Sends the study plan requests to the API and reports the results as toasts or view callbacks.
 * Every request goes through addDisposable with an HttpObserver. Only getPlanIndex passes the
 * view's load layout to its observer. Only savePlan changes local state: it updates the cached
 * user's book and clears the SEARCH cache entry.
 */
package com.prilevik.reciteword.view.plan

import com.prilevik.library.basic.BasicApp
import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.bean.BookBean
import com.prilevik.reciteword.bean.PlanBean
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import me.lanmezo.libs.util.ToastUtils

class PlanPresenter : PlanContract.Presenter() {
    override fun setRemindTime(remindTime: String) {
        val observable = Services.getApi().setRemindTime(remindTime)
        // On success this shows the save_success string; on failure it shows the exception
        // message.
        addDisposable(observable, object : HttpObserver<Any>() {
            override fun onSuccess(t: Any) {
                ToastUtils.showShort(R.string.save_success)
            }

            override fun onError(e: Exception) {
                ToastUtils.showShort(e.message)
            }
        })
    }

    override fun savePlan(bookBean: BookBean, planned_days: Int, word_num: Int, comp_time: String) {
        // Only the book's id is sent. The full bookBean is kept for the local user update on
        // success.
        val observable = Services.getApi().savePlan(bookBean.id, planned_days, word_num, comp_time)
        addDisposable(observable, object : HttpObserver<Any>() {
            override fun onError(e: Exception) {
                ToastUtils.showShort(e.message)
            }

            override fun onSuccess(t: Any) {
                ToastUtils.showShort("已切换词书")

                val user = Contracts.user
                // With no cached user there is no session to update, so every activity is finished
                // and the login screen is opened instead of notifying the view.
                if (user != null) {
                    user.book_id = bookBean.id
                    user.book_info = bookBean
                    Contracts.saveUser(user)

                    mView!!.showSavePlanSuccess()
                } else {
                    val activityManager = Services.getActivityManager()
                    activityManager.finishAllActivity()
                    BasicApp.getInstance().toLogin()
                }

                // This runs on both branches, after the user handling.
                Services.getCache().remove(Contracts.SEARCH)
            }
        })
    }

    override fun getPlanIndex() {
        // Uses Contracts.bookId rather than an id passed in by the caller.
        val observable = Services.getApi().getPlanIndex(Contracts.bookId)
        // Requires an attached view; this load layout is handed to the observer for the request.
        val loadLayout = mView!!.loadLayout()
        addDisposable(observable, object : HttpObserver<PlanBean>(loadLayout) {
            override fun onSuccess(t: PlanBean) {
                mView!!.showPlan(t)
            }

            override fun onError(e: Exception) {
                ToastUtils.showShort(e.message)
            }
        })
    }
}
