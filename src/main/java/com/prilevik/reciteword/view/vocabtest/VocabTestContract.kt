/*
 * Defines the view and presenter roles for the vocabulary test screen: the presenter fetches test
 * and share data, and the view renders them.
 */
package com.prilevik.reciteword.view.vocabtest

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.ShareBean
import com.prilevik.reciteword.bean.VocabTestBean

class VocabTestContract {
    interface View : BasicView {
        fun showVocabTestData(vocabTestBean: VocabTestBean)
        fun showShareDialog(bean: ShareBean)
    }

    abstract class Presenter : BasicPresenter<View>() {
        /**
         * A true value asks for the request to go through the view's loading layout.
         */
        abstract fun getVocabTestData(isLoadLayout: Boolean)
        abstract fun getShareData()
    }
}
