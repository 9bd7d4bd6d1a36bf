/*
 * Defines how the word-record screen and its presenter talk to each other. The presenter fetches
 * the data and produces share images, and the View shows the results. The presenter has two
 * shareImage overloads, one taking a WebView and one taking any view.
 */
package com.prilevik.reciteword.view.word.record

import android.webkit.WebView

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.WordRecordBean

class WordRecordContract {

    interface View : BasicView {
        fun showWordRecord(wordRecordBean: WordRecordBean)
        fun showShareImageDialog(localPath: String)
    }

    abstract class Presenter : BasicPresenter<View>() {
        abstract fun getWordRecordData()
        abstract fun shareImage(webView: WebView)
        abstract fun shareImage(view: android.view.View)
    }
}
