/*
 * Defines the account binding contract: the view takes one binding record per showAccountBinding
 * call, and the presenter loads existing bindings or submits a new one.
 */
package com.prilevik.reciteword.view.accountbinding

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.AccountBindingBean

class AccountBindingContract {

    interface View : BasicView {
        fun showAccountBinding(accountBindingBean: AccountBindingBean)
    }

    abstract class Presenter : BasicPresenter<View>() {
        abstract fun getAccountBinding()
        abstract fun accountBinding(extend_type: String, open_id: String)
    }

}
