package com.prilevik.reciteword.widget

import android.view.View
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.service.ApiService
import me.lanmezo.libs.audio.AudioPlayer

/**
 * The play button of the fill-the-middle spelling quiz: plays the word's audio again.
 */
class Spell2PronClickListener(private val audioPlayer: AudioPlayer, private val word: Word) : View.OnClickListener {
    override fun onClick(v: View) {
        audioPlayer.play(ApiService.getAudioUrl(word.head), true)
    }
}
