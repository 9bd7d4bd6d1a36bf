/*
 * Declares the view and presenter types for message details; neither adds anything to its base
 * type.
 */
package com.prilevik.reciteword.view.message.details

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView

class MessageDetailsContract {

    interface View : BasicView {

    }

    abstract class Presenter : BasicPresenter<View>() {

    }

}
