/*
 * Declares the web screen's view and presenter types, neither adding members to BasicView or
 * BasicPresenter.
 */
package com.prilevik.reciteword.view.web

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView

class WebContract {

    interface View : BasicView

    abstract class Presenter : BasicPresenter<View>()
}
