/*
 * App-level presenter base, open for subclassing, over XBasicPresenter.
 */
package com.prilevik.reciteword.basic

import com.prilevik.library.basic.XBasicPresenter

open class BasicPresenter<V : BasicView> : XBasicPresenter<V>() {

}
