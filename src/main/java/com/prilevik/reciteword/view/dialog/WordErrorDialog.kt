/*
 * Collects a correction report for a word in a full-screen dialog aligned to the bottom. Each
 * radio button sets type to a code from 1 to 4. Submit either asks the user to pick a type or
 * passes the word's bid and wid as strings, plus the type, to the listener and then dismisses the
 * dialog.
 */
package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.RadioButton
import android.widget.TextView
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog
import com.prilevik.reciteword.db.bean.Word
import me.lanmezo.libs.util.ToastUtils

class WordErrorDialog(context: Context, val word: Word, private val onSubmitListener: OnSubmitListener) : BasicDialog(context) {
    override fun getLayoutId() = R.layout.dialog_search_error
    /**
     * -1 means no choice has been made yet; submit shows a prompt and does nothing else while it
     * holds.
     */
    private var type = -1
    override fun onBindView(savedInstanceState: Bundle?) {
        this.setFullScreen()
        this.setGravity(Gravity.BOTTOM)
        findViewById<RadioButton>(R.id.pronunce_problem).setOnClickListener { type = 1 }
        findViewById<RadioButton>(R.id.spell_problem).setOnClickListener { type = 2 }
        findViewById<RadioButton>(R.id.explain_problem).setOnClickListener { type = 3 }
        findViewById<RadioButton>(R.id.other_problem).setOnClickListener { type = 4 }
        findViewById<TextView>(R.id.submit).setOnClickListener {
            if (type == -1) {
                ToastUtils.showShort(R.string.please_select_error_correction_type)
            } else {
                onSubmitListener.onSubmit(word.bid.toString(), word.wid.toString(), type)
                this.dismiss()
            }
        }
    }

    /**
     * Receives the finished report; the dialog does nothing more with it, so sending it is left to
     * the implementer.
     */
    interface OnSubmitListener {
        fun onSubmit(book_id: String, word_id: String, type_id: Int)
    }
}
