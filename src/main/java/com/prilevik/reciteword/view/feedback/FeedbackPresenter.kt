/*
 * Checks the feedback form and, if it passes, posts it through the shared API service together
 * with the current user id and app id. The checks run in the order category, content, contact.
 * Each failed check shows a toast and returns, so the user sees only the first problem.
 */
package com.prilevik.reciteword.view.feedback

import android.text.TextUtils

import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.R
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import me.lanmezo.libs.util.ToastUtils

class FeedbackPresenter : FeedbackContract.Presenter() {
    override fun addFeedback(type: String?, feedback_content: String?, input_contact: String?) {
        if (type.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.choose_a_classification_for_the_problem)
            return
        } else if (feedback_content.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.Please_fill_in_the_Suggestions_for_improvement)
            return
        } else if (TextUtils.isEmpty(input_contact) || input_contact!!.length < 11) {
            ToastUtils.showShort(R.string.please_enter_correct_your_phone_number)
            return
        }
        // On success a toast is shown and the view is told to finish. On error only the exception
        // message is shown and the form stays open.
        addDisposable(
                Services.api
                        .addFeedback(Contracts.userId, Contracts.APP_ID,
                                type, feedback_content, input_contact),
                object : HttpObserver<Any>(mView.activity) {
                    override fun onSuccess(t: Any) {
                        ToastUtils.showShort(R.string.feedback_success)
                        mView.showFeedbackSuccess()
                    }

                    override fun onError(e: Exception) {
                        ToastUtils.showShort(e.message)
                    }

                })
    }
}
