/*
 * Pairs an empty view interface with an abstract presenter bound to that view, adding no methods.
 */
package com.prilevik.reciteword.view.address

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView

class AddressContract {

    interface View : BasicView

    abstract class Presenter : BasicPresenter<View>()

}
