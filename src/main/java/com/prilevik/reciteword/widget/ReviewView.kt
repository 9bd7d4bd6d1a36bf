/*
 * Shows one review question for a word and records the user's answer. setDatas clears the view,
 * asks the word for options for the given review type, and uses the resulting kind to pick one of
 * five builders. Each builder inflates its own layout, plays or wires up pronunciation audio and
 * attaches the answer controls. The three option-list builders and the first spelling confirm
 * button report through updateAnswer, while the second spelling builder hands its state to
 * Spell2TagAdapter. updateAnswer writes a 1/0 result into the word, saves it through the word DAO,
 * plays a sound and posts a follow-up runnable after one second.
 */
package com.prilevik.reciteword.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView

import com.prilevik.reciteword.R
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.helper.ViewHelper
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.ApiService

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.libs.util.StringUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.widget.ShadowLayout
import me.lanmezo.widget.TagLayout

/**
 * Holds at most one question view at a time, because setDatas removes all children before adding a
 * new one.
 */
class ReviewView : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain here, so the background is set once whichever constructor
     * inflation uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.color.bg_f)
    }

    /**
     * Call once per question. The listener is not used here; it is passed on to the answer
     * callbacks and later to the delayed runnables.
     */
    fun setDatas(type: Int, word: Word, audioPlayer: AudioPlayer, onRightListener: OnRightListener) {
        removeAllViews()
        var reviewView: View? = null
        visibility = View.VISIBLE
        // The builders and updateAnswer read word.options, not this returned value.
        val options = word.initOptions(type)
        // If the kind matches none of the five constants, reviewView stays null and no child is
        // added, but the animation below still runs.
        when (options.type) {
            Contracts.REVIEW_ENGLISH -> reviewView = getEnglishView(type, word, audioPlayer, onRightListener)
            Contracts.REVIEW_PRON -> reviewView = getPronView(type, word, audioPlayer, onRightListener)
            Contracts.REVIEW_CHINESE -> reviewView = getChineseView(type, word, onRightListener)
            Contracts.REVIEW_SPELL_1 -> reviewView = getSpell1View(type, word, audioPlayer, onRightListener)
            Contracts.REVIEW_SPELL_2 -> reviewView = getSpell2View(type, word, audioPlayer, onRightListener)
        }
        reviewView?.let { addView(it) }
        // The pivot is in absolute pixels taken from the current size. Before the first layout,
        // width and height are 0, so the scale grows from the top-left corner.
        val animation = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, (width / 2).toFloat(), (height / 2).toFloat())
        animation.duration = 500
        startAnimation(animation)
    }

    /**
     * Any pass value other than 1 is handled as wrong. In REVIEW_ALL mode the result goes to the
     * shared review_right field; otherwise it goes to the field for the question kind.
     */
    internal fun updateAnswer(type: Int, word: Word, pass: Int, onRightListener: OnRightListener) {
        when (word.options.type) {
            Contracts.REVIEW_ENGLISH -> if (type == Contracts.REVIEW_ALL) word.review_right = pass else word.review_right_english = pass
            Contracts.REVIEW_PRON -> if (type == Contracts.REVIEW_ALL) word.review_right = pass else word.review_right_pron = pass
            Contracts.REVIEW_CHINESE -> if (type == Contracts.REVIEW_ALL) word.review_right = pass else word.review_right_chinese = pass
            // Both spelling kinds write both spelling fields, so a result from either one counts
            // for both.
            Contracts.REVIEW_SPELL_1 -> if (type == Contracts.REVIEW_ALL) word.review_right = pass else {
                word.review_right_spell_1 = pass
                word.review_right_spell_2 = pass
            }
            Contracts.REVIEW_SPELL_2 -> if (type == Contracts.REVIEW_ALL) word.review_right = pass else {
                word.review_right_spell_1 = pass
                word.review_right_spell_2 = pass
            }
        }
        // Only REVIEW_ALL changes review and wrong_count. Review becomes 2 unless it is already 1,
        // and each wrong answer adds one to wrong_count.
        if (type == Contracts.REVIEW_ALL) {
            if (word.review != 1) {
                word.review = 2
            }
            if (pass == 0) {
                word.wrong_count = word.wrong_count + 1
            }
        }
        // The word is saved before the sound and the delayed callback, so the stored state is
        // current when the runnable fires.
        DBManager.getWordDao().update(word)
        if (pass == 1) {
            Contracts.mTruePlayer.start()
            // The 1000 ms delay lets the right or wrong sound and any colour feedback show before
            // the runnable runs.
            postDelayed(RightAnswerRunnable(onRightListener), 1000)
        } else {
            Contracts.mFalsePlayer.start()
            postDelayed(WrongAnswerRunnable(onRightListener), 1000)
        }
    }

    /**
     * Shows the head word and its phonetic text, and plays its audio as soon as the view is built.
     */
    private fun getEnglishView(type: Int, word: Word, audioPlayer: AudioPlayer, onRightListener: OnRightListener): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_1, this, false)
        audioPlayer.play(ApiService.getAudioUrl(word.head), true)
        view.findViewById<TextView>(R.id.word).text = word.head
        ViewHelper.showPhoneView(word, view.findViewById(R.id.usphone), audioPlayer)
        // OptionsLayout reports the chosen option as an Int, which is passed straight through as
        // pass.
        view.findViewById<OptionsLayout>(R.id.optionsLayout).setDatas(word.options.values, object : OptionsLayout.OnOptionListener {
            override fun onOption(right: Int) {
                updateAnswer(type, word, right, onRightListener)
            }
        })
        return view
    }

    /**
     * Listening question: the head word is not shown, and the press view replays its audio through
     * PronClickListener.
     */
    private fun getPronView(type: Int, word: Word, audioPlayer: AudioPlayer, onRightListener: OnRightListener): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_2, this, false)
        audioPlayer.play(ApiService.getAudioUrl(word.head), true)
        view.findViewById<View>(R.id.press).setOnClickListener(PronClickListener(audioPlayer, word))
        view.findViewById<OptionsLayout>(R.id.optionsLayout).setDatas(word.options.values, object : OptionsLayout.OnOptionListener {
            override fun onOption(right: Int) {
                updateAnswer(type, word, right, onRightListener)
            }
        })
        return view
    }

    /**
     * Meaning question: only the first translation entry is shown.
     */
    private fun getChineseView(type: Int, word: Word, onRightListener: OnRightListener): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_3, this, false)
        // The !! throws if trans is null. An empty list just leaves the text blank.
        val trans = word.definition.trans!!
        // The part of speech and the translation are joined with a comma, for example pos "n."
        // gives "n.," followed by the translation.
        view.findViewById<TextView>(R.id.trans).text = if (trans.isNotEmpty()) trans[0].pos + "," + trans[0].tranCn else ""
        view.findViewById<OptionsLayout>(R.id.optionsLayout).setDatas(word.options.values, object : OptionsLayout.OnOptionListener {
            override fun onOption(right: Int) {
                updateAnswer(type, word, right, onRightListener)
            }
        })
        return view
    }

    /**
     * Spelling question with three blanks, filled by picking three fragments from a TagLayout.
     */
    private fun getSpell1View(type: Int, word: Word, audioPlayer: AudioPlayer, onRightListener: OnRightListener): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_4, this, false)
        val blanks = arrayListOf<TextView>(
                view.findViewById(R.id.blanks_1),
                view.findViewById(R.id.blanks_2),
                view.findViewById(R.id.blanks_3))
        val confirm = view.findViewById<TextView>(R.id.confirm)
        val close = view.findViewById<View>(R.id.close)
        for (blank in blanks) {
            blank.addTextChangedListener(BlankTextWatcher(blank))
        }
        view.findViewById<View>(R.id.press).setOnClickListener(Spell1PronClickListener(audioPlayer, word))
        val trans = word.definition.trans!!
        view.findViewById<TextView>(R.id.trans).text = if (trans.isNotEmpty()) trans[0].pos + "," + trans[0].tranCn else ""
        // The option map's keys are the fragments offered as tags. The same list is given to the
        // adapter twice.
        val allList = arrayListOf<String>()
        for (key in word.options.values.keys) {
            allList.add(key)
        }
        val layout = view.findViewById<TagLayout>(R.id.tagLayout)
        // Limits selection to one tag per blank, which is three.
        layout.setMaxSelectCount(blanks.size)
        layout.setAdapter(Spell1TagAdapter(allList, allList))
        layout.setOnSelectListener(object : TagLayout.OnSelectListener {
            override fun onSelected(list: MutableSet<Int>) {
                close.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
                // The literal 3 equals blanks.size. With three tags picked, confirm gets the
                // active text colour and shadow; otherwise it gets the inactive look.
                if (list.size == 3) {
                    confirm.setTextColor(ContextCompat.getColor(context, R.color.text_f))
                    view.findViewById<ShadowLayout>(R.id.shadowLayout).setShadowDrawable(1,
                            Color.parseColor("#1abc9c"),
                            SizeUtils.dp2px(5f),
                            Color.parseColor("#32dedfdf"),
                            SizeUtils.dp2px(10f),
                            0,
                            0)
                } else {
                    confirm.setTextColor(ContextCompat.getColor(context, R.color.text_1a))
                    view.findViewById<ShadowLayout>(R.id.shadowLayout).setShadowDrawable(1,
                            Color.parseColor("#ffffff"),
                            SizeUtils.dp2px(5f),
                            Color.parseColor("#32dedfdf"),
                            SizeUtils.dp2px(10f),
                            0,
                            0)
                }
            }
        })
        layout.setOnTagClickListener(Spell1TagClickListener(blanks, allList))
        // Works like a backspace: it clears only the last filled blank, working from right to
        // left. It also drops that blank's tag index, stored in its tag, from the selection.
        close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                for (i in blanks.indices.reversed()) {
                    val text = blanks[i].text
                    if (text.isNotEmpty()) {
                        blanks[i].text = ""
                        val list = layout.selectedList
                        list.remove(blanks[i].tag as Int)
                        layout.adapter.setSelectedList(list)
                        // Fewer than three are now picked, so confirm looks disabled again.
                        confirm.setTextColor(ContextCompat.getColor(context, R.color.text_1a))
                        view.findViewById<ShadowLayout>(R.id.shadowLayout).setShadowDrawable(1,
                                Color.parseColor("#ffffff"),
                                SizeUtils.dp2px(5f),
                                Color.parseColor("#32dedfdf"),
                                SizeUtils.dp2px(10f),
                                0,
                                0)
                        return
                    }
                }
                // Reached only when every blank was already empty; close is hidden if nothing is
                // still selected.
                if (layout.selectedList.isEmpty()) {
                    close.visibility = View.GONE
                }
            }
        })
        confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Submitting needs all three blanks chosen; otherwise a toast is shown and nothing
                // is scored.
                if (layout.selectedList.size < blanks.size) {
                    ToastUtils.showShort(R.string.please_select_the_answer)
                    return
                }
                var rightCount = 0
                // The head is split into equal parts, the last blank takes the remainder
                val subCount = word.head.length / blanks.size
                // For "elephant" (length 8), subCount is 8 / 3 = 2, so the blanks are checked
                // against "el", "ep" and "hant".
                for (i in blanks.indices) {
                    val start = i * subCount
                    var end = (i + 1) * subCount
                    if (i == blanks.size - 1) {
                        end = word.head.length
                    }
                    // Each blank's chosen tag is coloured with the right or the wrong background.
                    // The tag child is found by the index stored in the blank's tag.
                    if (StringUtils.equals(blanks[i].text, word.head.subSequence(start, end))) {
                        rightCount++
                        (layout.getChildAt(blanks[i].tag as Int) as TagLayout.TagView).getTagView().setBackgroundResource(R.drawable.bg_1a_r6)
                    } else {
                        (layout.getChildAt(blanks[i].tag as Int) as TagLayout.TagView).getTagView().setBackgroundResource(R.drawable.bg_f66d6e_r6)
                    }
                }
                // All tags are disabled after scoring so the answer cannot change while the
                // delayed callback is pending.
                for (i in 0 until layout.childCount) {
                    layout.getChildAt(i).isEnabled = false
                }
                // Counts as right only when all three blanks match.
                updateAnswer(type, word, if (rightCount == 3) 1 else 0, onRightListener)
                // Stops a second submit from calling updateAnswer again.
                confirm.isClickable = false
            }
        })
        return view
    }

    /**
     * Spelling question where the first and last parts are shown and only the middle blank is
     * filled.
     */
    private fun getSpell2View(type: Int, word: Word, audioPlayer: AudioPlayer, onRightListener: OnRightListener): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_5, this, false)
        val blanks_1 = view.findViewById<TextView>(R.id.blanks_1)
        val blanks_2 = view.findViewById<TextView>(R.id.blanks_2)
        val blanks_3 = view.findViewById<TextView>(R.id.blanks_3)
        // A one-letter head leaves all three blanks empty.
        when (word.head.length) {
            1 -> {
                blanks_1.text = ""
                blanks_2.text = ""
                blanks_3.text = ""
            }
            2 -> {
                // The key mapped to true is the correct fragment. If several are true, the last
                // one in iteration order wins, and if none is true the !! below throws.
                var rightKey: String? = null
                for ((key, value) in word.options.values) {
                    if (value) {
                        rightKey = key
                    }
                }
                // If the correct fragment starts the word, the second letter is shown in the last
                // blank; otherwise the first letter is shown in the first blank.
                if (word.head.startsWith(rightKey!!)) {
                    blanks_1.text = ""
                    blanks_2.text = ""
                    blanks_3.text = word.head.substring(1, 2)
                } else {
                    blanks_1.text = word.head.substring(0, 1)
                    blanks_2.text = ""
                    blanks_3.text = ""
                }
            }
            else -> {
                // This is the same split as the spelling-1 check. For "elephant", 8 / 3 = 2 and 2
                // * 2 = 4, so "el" and "hant" are shown and "ep" is left to fill.
                blanks_1.text = word.head.substring(0, word.head.length / 3)
                blanks_2.text = ""
                blanks_3.text = word.head.substring(word.head.length / 3 * 2, word.head.length)
            }
        }
        blanks_2.addTextChangedListener(Spell2TextWatcher(blanks_2))
        view.findViewById<View>(R.id.press).setOnClickListener(Spell2PronClickListener(audioPlayer, word))
        val trans = word.definition.trans!!
        view.findViewById<TextView>(R.id.trans).text = if (trans.isNotEmpty()) trans[0].pos + "," + trans[0].tranCn else ""
        val allList = arrayListOf<String>()
        for (key in word.options.values.keys) {
            allList.add(key)
        }
        val layout = view.findViewById<TagLayout>(R.id.tagLayout)
        // Answer handling is handed to the adapter, which gets this view, the blanks, the type and
        // the listener. updateAnswer is internal rather than private.
        layout.setAdapter(Spell2TagAdapter(this, blanks_2, word, blanks_1, blanks_3, layout, type, onRightListener, allList, allList))
        return view
    }

    /**
     * Callback the caller supplies to setDatas. The Int it receives is not defined here.
     */
    interface OnRightListener {
        fun onRight(right: Int)
    }

}
