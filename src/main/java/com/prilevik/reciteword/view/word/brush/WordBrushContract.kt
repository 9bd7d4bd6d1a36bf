/*
 * Pairs a view and a presenter for the word session. The presenter loads and records words and
 * decides what comes next. The view shows review or study pages, or leaves for the push card
 * screen.
 */
package com.prilevik.reciteword.view.word.brush

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.db.bean.Word

class WordBrushContract {
    interface View : BasicView {
        fun showReviewView(words : MutableList<Word>, scrollPosition : Int)
        fun showBrushView(words : MutableList<Word>, scrollPosition : Int)
        fun toPushCard()
    }

    abstract class Presenter : BasicPresenter<View>() {
        abstract fun decideBrushOrReview()
        abstract fun getBrushWordList(count : Int)
        abstract fun saveBrushWordRecord(datas : MutableList<Word>)
        abstract fun updateBrushWordRecord()
    }
}
