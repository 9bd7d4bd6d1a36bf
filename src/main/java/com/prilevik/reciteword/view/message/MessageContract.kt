/*
 * Declares the view and presenter types for the message list; neither adds anything to its base
 * type.
 */
package com.prilevik.reciteword.view.message

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView

class MessageContract {

    interface View : BasicView {

    }

    abstract class Presenter : BasicPresenter<View>() {

    }

}
