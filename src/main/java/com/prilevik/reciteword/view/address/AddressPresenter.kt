/*
 * Concrete presenter for AddressContract that adds no behavior of its own.
 */
package com.prilevik.reciteword.view.address

class AddressPresenter : AddressContract.Presenter() {

}
