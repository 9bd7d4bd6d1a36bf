/*
 * Shows one dictionary word as a scrollable card inflated from a layout. setWord fills in the
 * headword, phonetics, example sentences, memory method, translations, synonyms and phrases, and
 * hides each section whose data is absent. Phonetic playback goes through the AudioPlayer passed
 * in, and a null player makes those labels do nothing. The collect and report-error buttons are
 * toggled by separate methods. The collect callback reads the stored listener at click time, so
 * the listener can be set before or after setWord. Selecting text in the English interpretation or
 * synonym views opens a WordDialog at the touch point.
 */
package com.prilevik.reciteword.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prilevik.reciteword.R
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.helper.SelectWordHelper
import com.prilevik.reciteword.helper.ViewHelper
import com.prilevik.reciteword.service.ApiService
import com.prilevik.reciteword.view.adapter.PhraseAdapter
import com.prilevik.reciteword.view.adapter.SentenceAdapter
import com.prilevik.reciteword.view.adapter.TranAdapter
import com.prilevik.reciteword.view.dialog.WordDialog

import me.lanmezo.libs.audio.AudioPlayer

class WordView : NestedScrollView {

    /**
     * Read each time the collect control fires, so replacing it through showCollect(listener)
     * affects later clicks without calling setWord again. When it is null, clicks reach no
     * callback.
     */
    var onCollectListener: OnCollectListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // attachToRoot is false, so the inflated layout is added here explicitly. NestedScrollView
        // takes a single direct child, so this layout is the view's whole content.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_word, this, false))

        setBackgroundResource(R.color.bg_f6)
    }

    @SuppressLint("SetTextI18n")
    fun setWord(word: Word, audioPlayer: AudioPlayer?) {

        findViewById<TextView>(R.id.head).text = word.head

        ViewHelper.showCollectView(word, findViewById(R.id.collect)) { onCollectListener?.onCollect(it) }

        // A blank phonetic still shows the bracket pair. For example, an empty ukphone shows "英[
        // ]", and the click listener below is attached either way.
        if (!word.definition!!.ukphone.isNullOrBlank()) {
            findViewById<TextView>(R.id.ukphone).text = "英[${word.definition!!.ukphone}]"
        } else {
            findViewById<TextView>(R.id.ukphone).text = "英[ ]"
        }

        if (!word.definition!!.usphone.isNullOrBlank()) {
            findViewById<TextView>(R.id.usphone).text = "美[${word.definition!!.usphone}]"
        } else {
            findViewById<TextView>(R.id.usphone).text = "美[ ]"
        }

        // word.head!! is evaluated only when the label is clicked, so a null head throws at click
        // time rather than during setWord.
        findViewById<TextView>(R.id.ukphone).setOnClickListener {
            audioPlayer?.play(ApiService.getAudioUrl(word.head!!, 1), true)
        }
        findViewById<TextView>(R.id.usphone).setOnClickListener {
            audioPlayer?.play(ApiService.getAudioUrl(word.head!!, 2), true)
        }

        // Only the first sentence shows at first. With three sentences, one row shows until
        // more_sentences is clicked; then all three show and the button hides itself. subList(0,
        // 1) is safe here because the list was just checked to be non-empty.
        if (word.definition!!.sentence != null && word.definition!!.sentence!!.sentences != null && word.definition!!.sentence!!.sentences!!.isNotEmpty()) {

            findViewById<LinearLayout>(R.id.sentences_layout).visibility = View.VISIBLE
            val sentenceAdapter = SentenceAdapter(audioPlayer).apply {
                setDatas(word.definition!!.sentence!!.sentences!!.subList(0, 1))
            }
            findViewById<RecyclerView>(R.id.sentences).adapter = sentenceAdapter
            findViewById<RecyclerView>(R.id.sentences).layoutManager = LinearLayoutManager(context)
            if (word.definition!!.sentence!!.sentences!!.size > 1) {
                findViewById<TextView>(R.id.more_sentences).visibility = View.VISIBLE
                findViewById<TextView>(R.id.more_sentences).setOnClickListener {
                    sentenceAdapter.setDatas(word.definition!!.sentence!!.sentences)
                    findViewById<TextView>(R.id.more_sentences).visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.more_sentences).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.sentences_layout).visibility = View.GONE
        }

        val remMethod = word.definition!!.remMethod
        if (remMethod != null) {
            findViewById<LinearLayout>(R.id.memory_method_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.memory_method).text = remMethod.remMethod
        } else {
            findViewById<LinearLayout>(R.id.memory_method_layout).visibility = View.GONE
        }

        // Only the first translation's tranOther fills the English interpretation. If trans[0] has
        // none but trans[1] does, the section stays hidden.
        if (word.definition!!.trans != null && word.definition!!.trans!!.isNotEmpty()) {
            val tranAdapter = TranAdapter()
            tranAdapter.setDatas(word.definition!!.trans)
            findViewById<RecyclerView>(R.id.trans).adapter = tranAdapter
            findViewById<RecyclerView>(R.id.trans).layoutManager = LinearLayoutManager(context)
            if (word.definition!!.trans!![0].tranOther.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.english_interpretation_layout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.english_interpretation_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.english_interpretation).text = word.definition!!.trans!![0].tranOther
            }
        } else {
            findViewById<LinearLayout>(R.id.english_interpretation_layout).visibility = View.GONE
        }

        if (word.definition!!.syno != null) {
            // Any exception while walking synos or hwds hides the whole synonym section rather
            // than showing a partial list. Each word is followed by four spaces, so the text ends
            // with trailing spaces.
            try {
                var synonyms = ""
                for (synos in word.definition!!.syno!!.synos) {
                    for (hwds in synos.hwds) {
                        synonyms += hwds.w + "    "
                    }
                }

                findViewById<LinearLayout>(R.id.syno_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.syno).text = synonyms
            } catch (e: Exception) {
                findViewById<LinearLayout>(R.id.syno_layout).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.syno_layout).visibility = View.GONE
        }

        if (word.definition!!.phrase != null) {
            if (word.definition!!.phrase!!.phrases != null) {
                val phraseAdapter = PhraseAdapter(audioPlayer)
                // At most two phrases are shown, with no way to expand. Five phrases show only the
                // first two, and an empty non-null list still shows the section.
                if (word.definition!!.phrase!!.phrases!!.size > 2) {
                    phraseAdapter.setDatas(word.definition!!.phrase!!.phrases!!.subList(0, 2))
                } else {
                    phraseAdapter.setDatas(word.definition!!.phrase!!.phrases)
                }
                findViewById<RecyclerView>(R.id.phrase).adapter = phraseAdapter
                findViewById<RecyclerView>(R.id.phrase).layoutManager = LinearLayoutManager(context)

                findViewById<LinearLayout>(R.id.phrase_layout).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.phrase_layout).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.phrase_layout).visibility = View.GONE
        }

        // Runs 100 ms later on the UI thread. fling(0) halts any fling still in progress before
        // the view scrolls smoothly back to the top.
        postDelayed({
            fling(0)
            smoothScrollTo(0, 0)
        }, 100)

        // Runs on every setWord call, so new SelectWordHelper instances are created for the same
        // two TextViews each time.
        queryWords(audioPlayer)

        visibility = View.VISIBLE
    }

    /**
     * One listener is shared by both text views. Dismissing the dialog resets the selection on
     * whichever helper raised the event.
     */
    private fun queryWords(audioPlayer: AudioPlayer?) {
        val selectListener = object : SelectWordHelper.OnSelectListener {
            override fun onTextSelected(selectWordHelper: SelectWordHelper, content: CharSequence, rawX: Int, rawY: Int) {
                val dialog = WordDialog(context, content.toString(), audioPlayer)
                dialog.setLocation(rawX, rawY)
                dialog.show()
                dialog.setOnDismissListener {
                    selectWordHelper.resetSelection()
                }
            }
        }
        SelectWordHelper.create((findViewById<TextView>(R.id.english_interpretation))).setSelectListener(selectListener)
        SelectWordHelper.create((findViewById<TextView>(R.id.syno))).setSelectListener(selectListener)
    }

    /**
     * 显示收藏按钮
     */
    fun showCollect() {
        // Delegates with null, which also drops any listener set earlier, so collect clicks stop
        // reaching a callback.
        showCollect(null)
    }

    /**
     * 隐藏收藏按钮
     */
    fun hideCollect() {
        findViewById<ImageView>(R.id.collect).visibility = View.GONE
    }

    /**
     * 显示收藏按钮并设置收藏监听
     */
    fun showCollect(onCollectListener: OnCollectListener?) {
        findViewById<ImageView>(R.id.collect).visibility = View.VISIBLE
        // The qualified this is needed because the parameter shadows the property of the same
        // name.
        this@WordView.onCollectListener = onCollectListener
    }

    /**
     * 显示报错按钮，及点击监听
     */
    fun showReportError(onClickListener: OnClickListener) {
        findViewById<TextView>(R.id.report_error).visibility = View.VISIBLE
        // Replaces any click listener set by an earlier call. hideReportError only hides the
        // button and leaves this listener attached.
        findViewById<TextView>(R.id.report_error).setOnClickListener(onClickListener)
    }

    /**
     * 隐藏报错按钮
     */
    fun hideReportError() {
        findViewById<TextView>(R.id.report_error).visibility = View.GONE
    }

    interface OnCollectListener {
        fun onCollect(word: Word)
    }
}
