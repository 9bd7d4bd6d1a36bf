/*
 * Pairs the check-in presenter's four requests with the four callbacks its view receives. The
 * WebView parameters let the presenter load and capture a page inside the activity's own WebView.
 */
package com.prilevik.reciteword.view.pushcard

import android.webkit.WebView

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.CardRecordBean

class PushCardContract {

    abstract class Presenter : BasicPresenter<View>() {

        abstract fun cardRecord()

        abstract fun isPushCard(webView: WebView)

        abstract fun pushCard()

        abstract fun shareImage(webView: WebView)
    }

    interface View : BasicView {

        fun showCardStatus(cardStatus: Boolean)

        fun showCardSuccess()

        fun showShareImageDialog(shareImg: String)

        fun showCardRecord(t: CardRecordBean, cardDays: Map<String, String>)
    }
}
