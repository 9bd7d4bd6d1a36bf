/*
 * Centered confirmation dialog with an optional title, a message and cancel and confirm buttons.
 * Instances are created only through Builder, which collects texts, listeners and the cancelable
 * flag and hands them to the private constructor in builder(). In onBindView a null or empty text
 * keeps whatever the layout already shows, except the title, whose view and divider are hidden.
 * Each button first runs its listener, if any, and then cancels the dialog.
 */
package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.os.Bundle
import android.support.annotation.StringRes
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog

/**
 * Private so that callers must go through Builder; the listener and text properties are read once,
 * in onBindView.
 */
class AlertDialog private constructor(context: Context,
        private var title: String?, private var message: String?,
        cancelable: Boolean,
        private var cancel: String?,
        private var cancelListener: OnCancelListener?,
        private var confirm: String?,
        private var onConfirmListener: OnConfirmListener?)
    : BasicDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_alert
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setFullScreen()
        setGravity(Gravity.CENTER)
        // With no title both the title and its divider line are removed, so the message sits at
        // the top.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.alert_title).visibility = View.GONE
            findViewById<View>(R.id.alert_line).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.alert_title).text = title
        }
        // Empty or null message and button labels leave the layout's default text in place rather
        // than blanking it.
        if (!message.isNullOrEmpty()) {
            findViewById<TextView>(R.id.alert_message).text = message
        }
        if (!cancel.isNullOrEmpty()) {
            findViewById<TextView>(R.id.alert_cancel).text = cancel
        }
        if (!confirm.isNullOrEmpty()) {
            findViewById<TextView>(R.id.alert_confirm).text = confirm
        }
        // The listener runs before cancel(); with a null listener the button still closes the
        // dialog.
        findViewById<TextView>(R.id.alert_cancel).setOnClickListener {
            cancelListener?.onCancel(this)
            cancel()
        }
        findViewById<TextView>(R.id.alert_confirm).setOnClickListener {
            onConfirmListener?.onConfirm(this)
            cancel()
        }
    }

    interface OnCancelListener {

        fun onCancel(dialog: AlertDialog)

    }

    interface OnConfirmListener {

        fun onConfirm(dialog: AlertDialog)

    }

    /**
     * Collects the dialog's settings; each setter returns the same Builder so calls can be
     * chained. Nothing is shown until builder() is called and the result displayed.
     */
    class Builder(val context: Context) {
        private var cancelable: Boolean = true
        private var title: String? = null
        private var message: String? = null
        private var cancel: String? = null
        private var confirm: String? = null
        private var cancelListener: OnCancelListener? = null
        private var onConfirmListener: OnConfirmListener? = null

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        /**
         * Resolves the string resource immediately with the builder's context, so later resource
         * changes are not picked up.
         */
        fun setTitle(@StringRes titleId: Int): Builder {
            this.title = context.getString(titleId)
            return this
        }

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setMessage(@StringRes messageId: Int): Builder {
            this.message = context.getString(messageId)
            return this
        }

        /**
         * Sets the label and its listener together; a later call replaces both.
         */
        fun setCancel(cancel: String?, cancelListener: OnCancelListener?): Builder {
            this.cancel = cancel
            this.cancelListener = cancelListener
            return this
        }

        fun setCancel(@StringRes cancelId: Int, cancelListener: OnCancelListener?): Builder {
            this.cancel = context.getString(cancelId)
            this.cancelListener = cancelListener
            return this
        }

        fun setConfirm(confirm: String?, confirmListener: OnConfirmListener?): Builder {
            this.confirm = confirm
            this.onConfirmListener = confirmListener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setConfirm(@StringRes confirmId: Int, confirmListener: OnConfirmListener?): Builder {
            this.confirm = context.getString(confirmId)
            this.onConfirmListener = confirmListener
            return this
        }

        /**
         * Each call creates a new dialog from the current settings, so one builder can produce
         * several dialogs.
         */
        fun builder(): AlertDialog {
            return AlertDialog(context, title, message, cancelable, cancel, cancelListener, confirm, onConfirmListener)
        }

    }

    /**
     * Applies the builder's cancelable flag, which defaults to true.
     */
    init {
        this.setCancelable(cancelable)
    }

}
