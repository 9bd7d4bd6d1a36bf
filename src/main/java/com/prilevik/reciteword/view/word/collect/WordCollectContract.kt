/*
 * Pairs the two sides: the view loads and uncollects words through Presenter, and the presenter
 * answers through View.
 */
package com.prilevik.reciteword.view.word.collect

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.db.bean.Word

class WordCollectContract {

    abstract class Presenter : BasicPresenter<View>() {

        abstract fun getWordCollectList()

        abstract fun cancelWordCollect(cancelList: ArrayList<Word>): Boolean

    }

    interface View : BasicView {

        fun showWordCollectList(words: List<Word>)

        fun showEditStatus(edit_status: Int)
    }

}
