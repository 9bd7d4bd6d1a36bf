/*
 * Presenter for the web screen; it adds no behavior to WebContract.Presenter.
 */
package com.prilevik.reciteword.view.web

class WebPresenter : WebContract.Presenter() {

}
