/*
 * Pairs the feedback screen's view, which only needs to hear about success, with a presenter that
 * takes the three form values as raw strings.
 */
package com.prilevik.reciteword.view.feedback

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView

class FeedbackContract {
    interface View : BasicView {
        fun showFeedbackSuccess()
    }

    abstract class Presenter : BasicPresenter<View>() {
        abstract fun addFeedback(type: String?, feedback_content: String?, input_contact: String?)
    }
}
