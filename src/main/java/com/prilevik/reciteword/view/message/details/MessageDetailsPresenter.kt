/*
 * Presenter for the message details screen; it adds no behaviour to its base.
 */
package com.prilevik.reciteword.view.message.details

class MessageDetailsPresenter : MessageDetailsContract.Presenter() {
}
