/*
 * Pairs the settings view with its presenter: the presenter saves function settings and uploads an
 * avatar bitmap, and it calls upDateUserFunction to have the view refresh.
 */
package com.prilevik.reciteword.view.setting

import android.graphics.Bitmap

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.UserFunctionBean

class SettingContract {

    interface View : BasicView {
        fun upDateUserFunction()
    }

    abstract class Presenter : BasicPresenter<View>() {
        abstract fun setUserFunction(userFunctionBean: UserFunctionBean)

        abstract fun upLoadHeader(image: Bitmap)
    }
}
