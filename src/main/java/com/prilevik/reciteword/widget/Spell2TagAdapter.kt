package com.prilevik.reciteword.widget

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.prilevik.reciteword.R
import com.prilevik.reciteword.db.bean.Word
import me.lanmezo.widget.TagLayout

/**
 * The options of the fill-the-middle spelling quiz, one tag each, drawn as Spell1TagAdapter
 * draws them (datas the items, datas2 the texts shown; ReviewView passes the same list twice).
 * The first tapped option goes into blank2 and is the answer: it is right when blank1, blank2
 * and blank3 together spell the word. The tag and blank2 turn green or red, every tag is
 * disabled, and the result goes to ReviewView.updateAnswer.
 */
class Spell2TagAdapter(private val reviewView: ReviewView,
                       private val blank2: TextView,
                       private val word: Word,
                       private val blank1: TextView,
                       private val blank3: TextView,
                       private val layout: TagLayout,
                       private val type: Int,
                       private val onRightListener: ReviewView.OnRightListener,
                       datas: ArrayList<String>,
                       private val datas2: ArrayList<String>) : Spell1TagAdapter(datas, datas2) {

    override fun onSelected(position: Int, view: View) {
        val option = datas2[position]
        blank2.text = option
        val pass = if (blank1.text.toString() + option + blank3.text.toString() == word.head) 1 else 0
        if (pass == 1) {
            blank2.setTextColor(ContextCompat.getColor(blank2.context, R.color.text_1a))
            view.setBackgroundResource(R.drawable.bg_1a_r6)
        } else {
            blank2.setTextColor(Color.parseColor("#f66d6e"))
            view.setBackgroundResource(R.drawable.bg_f66d6e_r6)
        }
        // One answer per question: no tag can be tapped again.
        for (i in 0 until layout.childCount) {
            layout.getChildAt(i).isEnabled = false
        }
        reviewView.updateAnswer(type, word, pass, onRightListener)
    }
}
