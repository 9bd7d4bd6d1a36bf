/*
 * Pairs the search screen's two display callbacks with the presenter actions it calls: local
 * search, history, collecting and error reports; results come back through showWordList and
 * showWordView.
 */
package com.prilevik.reciteword.view.search

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.db.bean.Word

class SearchContract {
    abstract class Presenter : BasicPresenter<View>() {
        abstract fun searchLocalWordList(word: String)

        abstract fun addSearchHistory(word:Word)

        abstract fun wordCollect(word:Word)

        abstract fun submitWordError(book_id:String,word_id:String,type_id:Int)
    }

    interface View : BasicView {
        fun showWordList(words: List<Word>)

        fun showWordView(word: Word)
    }
}
