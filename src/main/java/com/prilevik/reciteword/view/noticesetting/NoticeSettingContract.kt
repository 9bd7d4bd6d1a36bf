/*
 * Declares the notice-setting view and presenter. The presenter must accept a user function
 * settings object to save; the view adds nothing to its base.
 */
package com.prilevik.reciteword.view.noticesetting

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.UserFunctionBean

class NoticeSettingContract {

    interface View : BasicView {

    }

    abstract class Presenter : BasicPresenter<View>() {
        abstract fun setUserFunction(userFunctionBean: UserFunctionBean)
    }

}
