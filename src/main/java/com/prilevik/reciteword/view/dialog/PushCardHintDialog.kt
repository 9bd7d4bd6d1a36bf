/*
 * Centered, full-screen hint dialog whose only action, the confirm button, cancels it.
 */
package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog

class PushCardHintDialog(context: Context)
    : BasicDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_push_card_hint
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setFullScreen()
        setGravity(Gravity.CENTER)
        // Uses cancel() rather than dismiss(), so any cancel listener set on the dialog also
        // fires.
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            cancel()
        }
    }

}
