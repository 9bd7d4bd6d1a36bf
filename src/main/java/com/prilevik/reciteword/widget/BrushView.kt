/*
 * Shows one word card for review: it fills the inflated layout_brush with the word's head, its
 * pronunciation view and an optional example sentence, then starts the audio at once. setDatas
 * must be called to fill the card. Both buttons write a know value (0 or 1) and a brush value of 2
 * to the word, save it through DBManager.wordDao and then pass the know value to the
 * OnKnowListener.
 */
package com.prilevik.reciteword.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.prilevik.reciteword.R
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.helper.ViewHelper
import com.prilevik.reciteword.service.ApiService

import kotlinx.android.synthetic.main.layout_brush.view.*

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.HtmlUtils

class BrushView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The layout is inflated with attachToRoot false and then added with addView, so its root
     * becomes the only child of this LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.color.bg_f)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_brush, this, false)
        addView(view)
    }

    fun setDatas(word: Word, audioPlayer: AudioPlayer, onKnowListener: OnKnowListener) {
        head.text = word.head
        ViewHelper.showPhoneView(word, phone, audioPlayer)
        val sentenceInfo = word.definition.sentence
        // Only the first sentence in the list is shown and played; a null or empty list hides the
        // sentence area and plays only the word.
        if (sentenceInfo?.sentences!=null && sentenceInfo.sentences!!.isNotEmpty()) {
            sentence_layout.visibility = View.VISIBLE
            val sContent = sentenceInfo.sentences!![0].sContent!!
            // replace is case-sensitive and wraps every match, so for head "run" and "Run fast,
            // run" only the second "run" is coloured.
            val showed = sContent.replace(word.head, "<font color=\"#F66D6E\">${word.head}</font>")
            sentence.text = HtmlUtils.fromHtml(sentence, showed)

            // Play the word first, then the example sentence once it finishes
            audioPlayer.play(ApiService.getAudioUrl(word.head), object : AudioPlayer.OnPlayerListener() {
                override fun onComplete() {
                    // The sentence audio starts in onComplete, so the two clips play one after the
                    // other rather than at the same time.
                    audioPlayer.play(ApiService.getAudioUrl(sContent), true)
                }
            }, true)

        } else {
            sentence_layout.visibility = View.GONE
            audioPlayer.play(ApiService.getAudioUrl(word.head), true)
        }

        do_not_know.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The word is saved before the listener is called, so the listener sees the stored
                // state.
                word.know = 0
                word.brush = 2
                DBManager.wordDao.update(word)
                onKnowListener.onKnow(0)
            }
        })

        know.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                word.know = 1
                word.brush = 2
                DBManager.wordDao.update(word)
                onKnowListener.onKnow(1)
            }
        })
    }


    interface OnKnowListener {
        fun onKnow(know: Int)
    }

}
