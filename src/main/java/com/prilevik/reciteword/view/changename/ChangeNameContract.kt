/*
 * Declares the change-name pair: the presenter receives the new name, and the view is told when
 * the change has succeeded.
 */
package com.prilevik.reciteword.view.changename

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView

class ChangeNameContract {

    interface View : BasicView {

        fun showChangeUserNameSuccess()

    }

    abstract class Presenter : BasicPresenter<View>() {

        abstract fun changeUsername(username: String)

    }

}
