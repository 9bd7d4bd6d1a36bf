/*
 * Common activity base that ties XBasicActivity to BasicView. After the base onCreate runs, it
 * switches the status bar to light mode, which means dark icons.
 */
package com.prilevik.reciteword.basic

import android.os.Bundle

import com.prilevik.library.basic.XBasicActivity

import me.lanmezo.libs.util.BarUtils

abstract class BasicActivity<P : BasicPresenter<*>> : XBasicActivity<P>(), BasicView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarLightMode(this, true)
    }

}
