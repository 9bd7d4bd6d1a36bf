/*
 * Centered dialog that asks the user to confirm marking a word as familiar. Cancel just closes it;
 * confirm optionally persists a flag in Services.cache when the remind checkbox is ticked, then
 * calls the listener and closes.
 */
package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.CheckBox
import android.widget.TextView

import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import me.lanmezo.libs.util.HtmlUtils

class FamiliarDialog(context: Context,
                     private val onConfirmListener: OnConfirmListener)
    : BasicDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_familiar
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setFullScreen()
        setGravity(Gravity.CENTER)

        findViewById<TextView>(R.id.alert_cancel).setOnClickListener { cancel() }
        // The message is HTML with one colored span, rendered through HtmlUtils against the
        // message view.
        findViewById<TextView>(R.id.alert_message).text = HtmlUtils.fromHtml(findViewById<TextView>(R.id.alert_message), "标记为  “<font color=\"#4d93fd\">熟悉</font>”  后，此单词一年内将不再安排复习。确定要将此单词标记为 熟悉 吗？")
        findViewById<TextView>(R.id.alert_confirm).setOnClickListener {
            // The cache write happens before the listener runs, so the listener already sees the
            // stored flag.
            if (findViewById<CheckBox>(R.id.remind).isChecked) {
                Services.cache.put(Contracts.FAMILIAR, "1")
            }
            onConfirmListener.onConfirm(this)
            cancel()
        }
    }

    interface OnConfirmListener {

        fun onConfirm(dialog: FamiliarDialog)

    }

}
