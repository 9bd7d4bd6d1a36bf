package com.prilevik.reciteword.basic

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.annotation.StyleRes
import android.view.ViewGroup
import android.view.Window

import com.prilevik.library.basic.XBasicPresenter
import com.prilevik.library.http.HttpObserver

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * A dialog without a title whose content is the layout from getLayoutId, bound in onBindView
 * once set. The requests it started are disposed when it is dismissed.
 */
abstract class BasicDialog : Dialog {

    private val mDisposables = CompositeDisposable()

    constructor(context: Context) : super(context)

    constructor(context: Context, @StyleRes themeResId: Int) : super(context, themeResId)

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * Called from onCreate, after the content view is set.
     */
    protected abstract fun onBindView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        onBindView(savedInstanceState)
    }

    /**
     * The window spans the screen's width with a transparent background, so the layout draws the
     * dialog's look.
     */
    protected fun setFullScreen() {
        val window = window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setPadding(0, 0, 0, 0)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Places the window, e.g. Gravity.CENTER or Gravity.BOTTOM.
     */
    protected fun setGravity(gravity: Int) {
        window?.setGravity(gravity)
    }

    /**
     * Runs the request on the io scheduler and hands its result to the observer on the main
     * thread, until the dialog is dismissed.
     */
    protected fun <T> addDisposable(observable: Observable<T>, observer: HttpObserver<T>) {
        mDisposables.add(XBasicPresenter.ioToMain(observable, observer))
    }

    override fun dismiss() {
        // clear, not dispose: the dialog may be shown again
        mDisposables.clear()
        super.dismiss()
    }
}
