/*
 * Pairs the review screen's view, which receives the word list to page through, with the presenter
 * that loads that list by type.
 */
package com.prilevik.reciteword.view.word.book.review

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.db.bean.Word

class WordBookReviewContract {

    interface View : BasicView {

        fun showWrongCollectList(words: ArrayList<Word>)
    }

    abstract class Presenter : BasicPresenter<View>() {

        /**
         * 获取复习词库
         * @param type 错词或收藏
         */
        abstract fun getWrongCollectList(type: Int)
    }
}
