/*
 * Declares the word book screen's view and presenter types, neither adding members to BasicView or
 * BasicPresenter.
 */
package com.prilevik.reciteword.view.word.book

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView

class WordBookContract {

    interface View : BasicView {

    }

    abstract class Presenter : BasicPresenter<View>() {

    }


}
