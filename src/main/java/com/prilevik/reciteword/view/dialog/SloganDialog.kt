/*
 * Shows a centered dialog for editing a slogan and returns the entered text through
 * OnSloganListener. onBindView wires the cancel and confirm buttons and keeps a length counter in
 * step with the text. It then fills the field, moves the cursor to the end and opens the keyboard
 * 100 ms later. Confirm rejects empty text with a toast; otherwise it reports the text and closes
 * the dialog.
 */
package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.TextView

import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog

import kotlinx.android.synthetic.main.dialog_slogan.*

import me.lanmezo.libs.util.KeyboardUtils
import me.lanmezo.libs.util.ToastUtils

class SloganDialog(context: Context, val sloganString: String, val onSloganListener: OnSloganListener) : BasicDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_slogan

    override fun onBindView(savedInstanceState: Bundle?) {
        this.setFullScreen()
        this.setGravity(Gravity.CENTER)
        // Back presses and touches outside the dialog are ignored, so only the cancel and confirm
        // buttons close it.
        this.setCancelable(false)
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            cancel()
        }
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            if (slogan.text.isNotEmpty()) {
                onSloganListener.onSlogan(slogan.text.toString())
                cancel()
            } else {
                ToastUtils.showShort("请设置你的宣言")
            }
        }
        // The watcher is registered before setText below, so the counter already shows the length
        // of the initial text.
        slogan.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                limit.text = context.getString(R.string.limit_10, s!!.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The default slogan is shown as an empty field
        if (sloganString.contentEquals(context.getString(R.string.default_slogan))) {
            slogan.setText("")
        } else {
            slogan.setText(sloganString)
        }
        slogan.setSelection(slogan.text.length)
        Handler().postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.showSoftInput(slogan)
            }
        }, 100)
    }

    /**
     * Both buttons call cancel(), which ends in dismiss(), so this override hides the keyboard on
     * every close path.
     */
    override fun dismiss() {
        KeyboardUtils.hideSoftInput(slogan)
        super.dismiss()
    }

    interface OnSloganListener {
        fun onSlogan(sloganString: String)
    }
}
