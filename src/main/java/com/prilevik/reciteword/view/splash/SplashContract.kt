/*
 * Declares the splash roles: the presenter fetches an ad, and the view runs the countdown and
 * shows the ad.
 */
package com.prilevik.reciteword.view.splash

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.ADBean

class SplashContract {
    interface View : BasicView{
        fun initTimer(timer: Int)
        fun startTimer()
        fun showAD(t: ADBean)
    }

    abstract class Presenter : BasicPresenter<View>(){
        abstract fun getAD()
    }
}
