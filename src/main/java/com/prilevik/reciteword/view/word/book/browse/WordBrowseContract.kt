/*
 * Pairs the browse screen's view, which renders a word list at a start page, with a presenter that
 * removes a word from a list type.
 */
package com.prilevik.reciteword.view.word.book.browse

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.db.bean.Word

class WordBrowseContract {
    interface View: BasicView {
        fun showWordBrowse(words: ArrayList<Word>?, scrollPosition: Int)
    }

    abstract class Presenter : BasicPresenter<View>() {
        abstract fun removeWord(type: Int, word: Word)
    }
}
