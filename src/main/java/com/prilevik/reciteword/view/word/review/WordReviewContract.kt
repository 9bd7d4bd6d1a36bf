/*
 * Declares the review screen's view/presenter pair: the presenter loads and saves words, and the
 * view receives the loaded list.
 */
package com.prilevik.reciteword.view.word.review

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.db.bean.Word

class WordReviewContract {

    interface View : BasicView {

        fun showReviewList(words: ArrayList<Word>)

    }

    abstract class Presenter : BasicPresenter<View>() {

        abstract fun getReviewList(type: Int)

        /**
         * The list is nullable because the view may save before anything has loaded.
         */
        abstract fun saveReviewRecord(type: Int, words: ArrayList<Word>?)

    }

}
