/*
 * Pairs the learn screen's view, which receives and filters the word list, with a presenter that
 * loads the list and saves it back.
 */
package com.prilevik.reciteword.view.learn

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.db.bean.Word

class LearnContract {
    interface View : BasicView {

        fun showLearnList(words: ArrayList<Word>)

        fun showWords()

    }

    abstract class Presenter : BasicPresenter<View>() {

        abstract fun getLearnList()

        abstract fun saveLearnList(words: ArrayList<Word>)

    }

}
