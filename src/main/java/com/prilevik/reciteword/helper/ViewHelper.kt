/*
 * Binds a Word's collect flag, familiar flag, phonetic text and the previous-word strip to views.
 * Each method first shows the current state, then installs a click listener that changes the Word
 * in place and writes it through DBManager's word DAO or plays audio. Each listener replaces any
 * earlier one on its view, so calling a method again with another Word rebinds the view.
 */
package com.prilevik.reciteword.helper

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prilevik.reciteword.R
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.ApiService
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.dialog.FamiliarDialog
import com.prilevik.reciteword.widget.BrushWordView

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.libs.util.ToastUtils

object ViewHelper {
    /**
     * Toggles collect between 0 and 1, and any value other than 0 counts as collected. The change
     * is stored with insertOrReplace before the icon and toast update, and onCollect runs last
     * with the changed Word.
     */
    fun showCollectView(word: Word, collect: ImageView, onCollect: ((Word) -> Unit)? = null) {
        if (word.collect == 1) {
            collect.setImageResource(R.drawable.ic_collect_pressed)
        } else {
            collect.setImageResource(R.drawable.ic_collect_normal)
        }

        collect.setOnClickListener {
            if (word.collect == 0) {
                word.collect = 1
                // Milliseconds divided by 1000 give whole seconds, so 12345 ms is stored as 12.
                word.collect_ts = (TimeUtils.getNowMills() / 1000).toInt()
            } else {
                word.collect = 0
                word.collect_ts = 0
            }
            DBManager.getWordDao().insertOrReplace(word)

            if (word.collect == 1) {
                ToastUtils.showShort(R.string.collect_success)
                collect.setImageResource(R.drawable.ic_collect_pressed)
            } else {
                ToastUtils.showShort(R.string.collect_cancel)
                collect.setImageResource(R.drawable.ic_collect_normal)
            }
            onCollect?.invoke(word)
        }
    }

    /**
     * Only marks a word as familiar; tapping an already familiar word just shows a toast and never
     * clears the flag.
     */
    fun showFamiliarView(word: Word, familiar: TextView, familiarLayout: LinearLayout) {
        if (word.familiar == 1) {
            familiar.setText(R.string.already_familiar_with)
        } else {
            familiar.setText(R.string.be_familiar_with)
        }

        familiarLayout.setOnClickListener {
            if (word.familiar == 0) {
                // With the cached value at its default "0", a confirm dialog guards the change.
                // Any other value applies it at once. Both paths set the flag, timestamp and label
                // identically and use update rather than insertOrReplace.
                val not_show_familiar_words = Services.getCache().getString(Contracts.FAMILIAR, "0")
                if ("0".contentEquals(not_show_familiar_words)) {
                    FamiliarDialog(familiar.context, object : FamiliarDialog.OnConfirmListener{
                        override fun onConfirm(dialog: FamiliarDialog) {
                            word.familiar = 1
                            word.familiar_ts = (TimeUtils.getNowMills() / 1000).toInt()
                            DBManager.getWordDao().update(word)
                            familiar.setText(R.string.already_familiar_with)
                            ToastUtils.showShort(R.string.familiar_success)
                        }
                    }).show()
                } else {
                    word.familiar = 1
                    word.familiar_ts = (TimeUtils.getNowMills() / 1000).toInt()
                    DBManager.getWordDao().update(word)
                    familiar.setText(R.string.already_familiar_with)
                    ToastUtils.showShort(R.string.familiar_success)
                }
            } else {
                ToastUtils.showShort(R.string.already_familiar_with)
            }
        }
    }

    fun showPhoneView(word: Word, phone: TextView, audioPlayer: AudioPlayer?) {
        // A sound mark of 0 prefers the usphone field and any other value prefers ukphone. Each is
        // shown with its label, and when that field is null or empty the generic phone is shown
        // with no label.
        val soundMark = Contracts.getSoundMark()
        if (soundMark == 0) {
            if (!word.definition.usphone.isNullOrEmpty()) {
                phone.text = "美[${word.definition.usphone}]"
            } else {
                phone.text = "[${word.definition.phone}]"
            }
        } else {
            if (!word.definition.ukphone.isNullOrEmpty()) {
                phone.text = "英[${word.definition.ukphone}]"
            } else {
                phone.text = "[${word.definition.phone}]"
            }
        }
        phone.setOnClickListener {
            // With a null player, tapping does nothing. The audio URL is built from the word's
            // head.
            audioPlayer?.play(ApiService.getAudioUrl(word.head), true)
        }
    }

    /**
     * For a non-negative position, shows a label, the word's head and, if present, the part of
     * speech and Chinese meaning of its first translation. Tapping hands BrushWordView every word
     * up to and including it.
     */
    fun showPreviousWordView(audioPlayer: AudioPlayer, datas: MutableList<Word>, position: Int, previous_word: TextView, brushWordView: BrushWordView) {
        if (position >= 0) {
            val trans = datas.get(position).definition.trans
            var text = "上一词|"
            text += datas.get(position).head
            if (trans!!.isNotEmpty()) {
                text += "  "
                text += trans.get(0).pos
                text += trans.get(0).tranCn
            }
            previous_word.text = text
            previous_word.setOnClickListener {
                // A copy of the words up to this one, reversed so BrushWordView receives them
                // newest first; datas keeps its order.
                val list = datas.subList(0, position + 1).toMutableList()
                list.reverse()
                brushWordView.setDatas(list, audioPlayer, null)
            }
        } else {
            // A negative position clears the text and installs an empty listener, so a listener
            // from an earlier binding no longer runs.
            previous_word.text = ""
            previous_word.setOnClickListener { }
        }
    }
}
