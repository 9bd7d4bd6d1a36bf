/*
 * Presenter for the message screen; it adds no behaviour to its contract base.
 */
package com.prilevik.reciteword.view.message

class MessagePresenter : MessageContract.Presenter() {
}
