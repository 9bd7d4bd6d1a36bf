/*
 * Steps through a list of words passed in its arguments, showing one at a time with its
 * pronunciation, translations and example sentences, and playing its audio. The seek bar's
 * progress is the single position: the previous and next buttons, auto play and dragging all
 * change the progress, and its listener updates mCurrent and calls showWord. Auto play chains
 * one-shot timers through loop until the last word is reached. Each word shown is marked learned,
 * written to the database and reported to the listener set by the host.
 */
package com.prilevik.reciteword.view.learn

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.RecyclerView
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicFragment
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.ApiService
import com.prilevik.reciteword.view.adapter.SentenceAdapter
import com.prilevik.reciteword.view.adapter.TranAdapter

import me.lanmezo.libs.audio.AudioPlayer

@Route("/learn/fragment")
open class LearnFragment : BasicFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_learn

    /**
     * Host callback told about every word shown; it must be set before the first word is shown to
     * receive that word.
     */
    private var onCurrentListener: OnCurrentListener? = null

    private val mAudioPlayer = AudioPlayer()

    private val tranAdapter = TranAdapter()

    private val sentenceAdapter = SentenceAdapter(mAudioPlayer)

    /**
     * Index into words, kept equal to the seek bar's progress.
     */
    private var mCurrent = 0

    private var words: ArrayList<Word>? = null

    /**
     * Timer for the current auto-play step; replaced each time loop runs.
     */
    private var mCountDownTimer: CountDownTimer? = null

    private var rotate: Animation? = null

    override fun onBindView(savedInstanceState: Bundle?) {
        val bundle = this.arguments!!
        mCurrent = bundle.getInt("current")
        words = bundle.getParcelableArrayList(Contracts.DATA)
        rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_learn)
        // The bar spans index 0 to size - 1; the host only creates this fragment for a non-empty
        // list.
        requireView().findViewById<SeekBar>(R.id.seekBar).max = words!!.size - 1
        // Progress is set before the listener is attached, so this does not trigger showWord; the
        // first word is shown by the explicit call at the end.
        requireView().findViewById<SeekBar>(R.id.seekBar).progress = mCurrent
        requireView().findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Skips a redundant reload when the progress already matches mCurrent.
                if (mCurrent != progress) {
                    mCurrent = progress
                    showWord()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        requireView().findViewById<CheckBox>(R.id.playPause).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Starting play at the last word rewinds to the first, which shows that word
                // through the seek bar listener before the timer starts.
                if (requireView().findViewById<SeekBar>(R.id.seekBar).progress == requireView().findViewById<SeekBar>(R.id.seekBar).max) {
                    requireView().findViewById<SeekBar>(R.id.seekBar).progress = 0
                }
                loop()
                requireView().findViewById<ImageView>(R.id.learn_logo).startAnimation(rotate)
            } else {
                // Unchecking, whether by the user or by loop at the end, cancels the pending step
                // and stops the logo's rotation.
                mCountDownTimer?.cancel()
                requireView().findViewById<ImageView>(R.id.learn_logo).clearAnimation()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.trans).adapter = tranAdapter
        requireView().findViewById<RecyclerView>(R.id.sentences).adapter = sentenceAdapter
        requireView().findViewById<ImageView>(R.id.last).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.seekBar).let {
                if (it.progress != 0) {
                    // Changing the progress reuses the seek bar listener to show the word; the
                    // bounds checks keep it within 0..max.
                    it.progress--
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.next).setOnClickListener {
            requireView().findViewById<SeekBar>(R.id.seekBar).let {
                if (it.progress != it.max) {
                    it.progress++
                }
            }
        }
        showWord()
    }


    // Advances to the next word after a delay, longer while dictation is on
    fun loop() {
        // The delay is read on each step, so toggling dictation changes the pace from the next
        // word on.
        val times = if (requireView().findViewById<CheckBox>(R.id.listen_write).isChecked) {
            6 * 1000L
        } else {
            2 * 1000L
        }
        // The interval equals the total time, so the timer acts as a single delayed call; onTick
        // does nothing.
        mCountDownTimer = object : CountDownTimer(times, times) {

            override fun onFinish() {
                requireView().findViewById<SeekBar>(R.id.seekBar).let { seekBar ->
                    seekBar.progress++
                    if (seekBar.progress == requireView().findViewById<SeekBar>(R.id.seekBar).max) {
                        requireView().findViewById<CheckBox>(R.id.playPause).isChecked = false
                    } else {
                        loop()
                    }
                }

            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        mCountDownTimer!!.start()
    }

    @SuppressLint("SetTextI18n")
    private fun showWord() {
        val word = words!![mCurrent]
        // Displaying a word counts as learning it; the flag is written at once, not when the
        // screen is left.
        word.learn = 1
        DBManager.wordDao.insertOrReplace(word)
        requireView().findViewById<TextView>(R.id.word_view).text = word.head
        if (word.collect == 1) {
            requireView().findViewById<ImageView>(R.id.collect).setImageResource(R.drawable.ic_collect_pressed)
        } else {
            requireView().findViewById<ImageView>(R.id.collect).setImageResource(R.drawable.ic_collect_normal)
        }
        // The click listener is rebound for each word so it toggles the collect flag of the word
        // now shown and saves that word.
        requireView().findViewById<ImageView>(R.id.collect).setOnClickListener {
            if (word.collect == 1) {
                word.collect = 0
                requireView().findViewById<ImageView>(R.id.collect).setImageResource(R.drawable.ic_collect_normal)
            } else {
                word.collect = 1
                requireView().findViewById<ImageView>(R.id.collect).setImageResource(R.drawable.ic_collect_pressed)
            }
            DBManager.wordDao.insertOrReplace(word)
        }
        // The position is shown one-based, so index 0 appears as 1.
        requireView().findViewById<TextView>(R.id.current).text = (mCurrent + 1).toString()
        requireView().findViewById<TextView>(R.id.total).text = words!!.size.toString()
        // soundMark 0 prefers the US phonetic field and any other value the UK one; either falls
        // back to the plain phone field, without the label prefix, when it is null or empty.
        when (Contracts.soundMark) {
            0 -> {
                if (!word.definition.usphone.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.pronounce).text = "美[" + word.definition.usphone + "]"
                } else {
                    requireView().findViewById<TextView>(R.id.pronounce).text = "[" + word.definition.phone + "]"
                }
            }
            else -> {
                if (!word.definition.ukphone.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.pronounce).text = "英[" + word.definition.ukphone + "]"
                } else {
                    requireView().findViewById<TextView>(R.id.pronounce).text = "[" + word.definition.phone + "]"
                }
            }
        }
        tranAdapter.setDatas(word.definition.trans)
        // A word without a sentence block clears the previous word's sentences.
        word.definition.sentence?.apply {
            sentenceAdapter.setDatas(word.definition.sentence!!.sentences)
        } ?: sentenceAdapter.setDatas(null)
        // Plays the word's audio from a URL built from its head text.
        mAudioPlayer.play(ApiService.getAudioUrl(word.head), true)
        // Lets the host record this word as the position for its current view.
        onCurrentListener?.onCurrent(word)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the audio player and cancels any pending auto-play step, so onFinish cannot run
        // after the fragment is destroyed.
        mAudioPlayer.release()
        mCountDownTimer?.cancel()
    }

    /**
     * The host sets this before committing the fragment.
     */
    fun setOnCurrentListener(onCurrentListener: OnCurrentListener) {
        this.onCurrentListener = onCurrentListener
    }

    interface OnCurrentListener {
        fun onCurrent(word: Word)
    }

}
