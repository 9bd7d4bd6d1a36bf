/*
 * Presenter for the word book screen, adding nothing to WordBookContract.Presenter.
 */
package com.prilevik.reciteword.view.word.book

class WordBookPresenter : WordBookContract.Presenter() {
}
