/*
 * Binds a list of Word items into rows with group headers, keeps a floating header view (sticky)
 * in step with scrolling, and runs a multi-select edit mode. Group boundaries come from isSameDay,
 * which compares each row with the row above under the current sortRule. showStickyView writes the
 * header text for a word under that same rule, and both convert and the scroll listener use these
 * two methods. showEditStatus moves between state 0 (browse), 1 (selecting) and 2 (all selected):
 * it updates editStatus, cancelList and the outside views, then calls notifyDataSetChanged so that
 * convert redraws every row for the new state. In edit mode a row tap toggles the word in
 * cancelList and calls back into showEditStatus; outside edit mode a tap opens a browse route with
 * the whole list.
 */
package com.prilevik.reciteword.view.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chenenyu.router.Router
import com.prilevik.reciteword.R
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.utils.DateUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.libs.util.StringUtils
import me.lanmezo.libs.util.TimeUtils
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class WordBookAdapter(val type: Int, val sticky: TextView, private val actionBarSubtitle: TextView, private val cancelCollect: TextView,
                      private val brushWord: TextView, private val bottomBar: View) : CommonAdapter<Word>() {

    /**
     * 0 = browse, 1 = selecting, 2 = all selected; convert reads it, and showEditStatus sets it.
     */
    var editStatus = 0
    @SuppressLint("SimpleDateFormat")
    val FORMAT = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Both header text and group boundaries depend on this, so rows that are already bound keep
     * their old headers until they are rebound.
     */
    var sortRule = Contracts.SORT_RULE_LEARN_TIME
    /**
     * Words picked in edit mode; contains and remove rely on Word equality, and its size is the
     * count shown on cancelCollect.
     */
    val cancelList = ArrayList<Word>()

    override fun getLayoutId(): Int {
        return R.layout.item_word_collect
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (getDatas().size > 0) {
                    // Finds the row just below the floating header's bottom edge, which is the
                    // first row that can push the header.
                    val view = recyclerView.findChildViewUnder(0f, sticky.measuredHeight.toFloat() + 1)
                    val child = recyclerView.getChildLayoutPosition(view!!)
                    showStickyView(getDatas()[child], sticky)
                    // A row in the same group as the one above has no header of its own, so the
                    // floating header stays pinned at 0.
                    if (isSameDay(child)) {
                        showStickyView(getDatas()[child], sticky)
                        sticky.translationY = 0f
                    } else {
                        // A row that starts a new group and overlaps the header pushes the header
                        // up. Example: header height 40 and row top 25 give translationY -15.
                        if (view!!.top > 0 && view!!.top <= sticky.measuredHeight) {
                            showStickyView(getDatas()[child - 1], sticky)//显示上组粘性标题
                            sticky.translationY = (view!!.top - sticky.measuredHeight).toFloat()//设置距离，实现推动效果
                        } else {
                            showStickyView(getDatas()[child], sticky)
                            sticky.translationY = 0f//恢复位置
                        }
                    }
                }
                // brushWord moves by half of dy, clamped to 0..measuredHeight, so it slides out
                // while scrolling down and back while scrolling up. Example: height 100,
                // translation 90, dy 30 gives 105, clamped to 100. dy/2 is integer division, so dy
                // 7 moves it 3.
                if (brushWord.visibility == View.VISIBLE) {
                    if (dy > 0 && brushWord.translationY < brushWord.measuredHeight) {
                        if (brushWord.translationY + (dy / 2) > brushWord.measuredHeight) {
                            brushWord.translationY = brushWord.measuredHeight.toFloat()
                        } else {
                            brushWord.translationY = brushWord.translationY + (dy / 2)
                        }
                    }
                    if (dy < 0 && brushWord.translationY != 0f) {
                        if (brushWord.translationY + (dy / 2) < 0) {
                            brushWord.translationY = 0f
                        } else {
                            brushWord.translationY = brushWord.translationY + (dy / 2)
                        }
                    }
                }
            }
        })
    }

    /**
     * Timestamps are in seconds, so they are multiplied by 1000; a value of 0 or less shows
     * unknown_time. An unmatched rule leaves the text unchanged.
     */
    fun showStickyView(word: Word, sticky: TextView) {
        if (sortRule == Contracts.SORT_RULE_LEARN_TIME) {
            if (word.learn_ts > 0)
                sticky.text = TimeUtils.millis2String(word.learn_ts.toLong() * 1000, FORMAT)
            else
                sticky.text = sticky.context.getString(R.string.unknown_time)
        } else if (sortRule == Contracts.SORT_RULE_COLLECT_TIME) {
            if (word.collect_ts > 0)
                sticky.text = TimeUtils.millis2String(word.collect_ts.toLong() * 1000, FORMAT)
            else
                sticky.text = sticky.context.getString(R.string.unknown_time)
        } else if (sortRule == Contracts.SORT_RULE_COUNT) {
            sticky.text = word.wrong_count.toString()
        } else if (sortRule == Contracts.SORT_RULE_LETTER) {
            sticky.text = word.head.first().toString().toUpperCase()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, word: Word, position: Int) {
        holder.getTextView(R.id.word).text = word.head
        // Only the first translation is shown, as "pos.tranCn". The text is cleared when there is
        // none, so a recycled row doesn't keep stale text.
        val trans = word.definition.trans
        if (trans != null && trans.isNotEmpty()) {
            holder.getTextView(R.id.trans).text = trans[0].pos + "." + trans[0].tranCn
        } else {
            holder.getTextView(R.id.trans).text = ""
        }
        val stickyView = holder.getTextView(R.id.sticky)
        showStickyView(word, stickyView)
        // The in-row header shows only on the first row of each group.
        if (isSameDay(position)) {
            holder.getTextView(R.id.sticky).visibility = View.GONE
        } else {
            holder.getTextView(R.id.sticky).visibility = View.VISIBLE
        }
        // In edit mode, the status icon reflects whether the word is in cancelList.
        if (editStatus > 0) {
            holder.getImageView(R.id.status).visibility = View.VISIBLE
            if (cancelList.contains(word)) {
                holder.getImageView(R.id.status).setImageResource(R.drawable.ic_word_collect_pressed)
            } else {
                holder.getImageView(R.id.status).setImageResource(R.drawable.ic_word_collect_normal)
            }
            holder.setOnClickListener(R.id.item, {
                if (cancelList.contains(word)) {
                    cancelList.remove(word)
                    holder.getImageView(R.id.status).setImageResource(R.drawable.ic_word_collect_normal)
                } else {
                    cancelList.add(word)
                    holder.getImageView(R.id.status).setImageResource(R.drawable.ic_word_collect_pressed)
                }
                // Selecting the last unselected row switches to state 2, which refills cancelList
                // with every word; any other tap goes to state 1. Both paths rebind all rows.
                if (cancelList.size == datas.size) {
                    showEditStatus(2)
                } else {
                    showEditStatus(1)
                }
                // For types other than COLLECT and WRONG, the label is left untouched.
                if (type == Contracts.COLLECT)
                    cancelCollect.text = cancelCollect.context.getString(R.string.cancel_collect) + "(" + cancelList.size + ")"
                else if (type == Contracts.WRONG)
                    cancelCollect.text = cancelCollect.context.getString(R.string.remove_word) + "(" + cancelList.size + ")"
            })
        } else {
            holder.getImageView(R.id.status).visibility = View.GONE
            // position is captured at bind time and passed as "ID" along with the full list.
            holder.setOnClickListener(R.id.item, {
                Router.build("/word/book/browse")
                        .with(Contracts.TYPE, type)
                        .with(Contracts.DATA, datas as ArrayList<Word>)
                        .with("ID", position)
                        .go(holder.context)
            })
        }
    }

    /**
     * True means the row shares a group with the row above and needs no header; position 0 is
     * always false. Letter example: "apple" then "Ant" compare "a" and "A" ignoring case, which
     * gives true. An unknown rule returns true, so only the first row gets a header.
     */
    fun isSameDay(position: Int): Boolean {
        return if (position == 0) false else {
            if (sortRule == Contracts.SORT_RULE_LEARN_TIME) {
                DateUtils.isSameDay(Date(datas[position - 1].learn_ts.toLong() * 1000), Date(datas[position].learn_ts.toLong() * 1000))
            } else if (sortRule == Contracts.SORT_RULE_COLLECT_TIME) {
                DateUtils.isSameDay(Date(datas[position - 1].collect_ts.toLong() * 1000), Date(datas[position].collect_ts.toLong() * 1000))
            } else if (sortRule == Contracts.SORT_RULE_COUNT) {
                datas[position - 1].wrong_count == datas[position].wrong_count
            } else if (sortRule == Contracts.SORT_RULE_LETTER) {
                StringUtils.equalsIgnoreCase(datas[position - 1].head.first().toString(), datas[position].head.first().toString())
            } else {
                true
            }
        }
    }

    /**
     * With an empty list, the method hides the subtitle, clears the selection and returns before
     * the state handling, so brushWord and bottomBar keep their current visibility.
     */
    @SuppressLint("SetTextI18n")
    fun showEditStatus(edit_status: Int) {
        this.editStatus = edit_status
        if (datas.size == 0) {
            actionBarSubtitle.visibility = View.GONE
            cancelList.clear()
            return
        } else {
            actionBarSubtitle.visibility = View.VISIBLE
        }
        when (this.editStatus) {
            // Browse: clears the selection, shows brushWord, hides the bottom bar and turns the
            // subtitle into an "edit" action with no icon that leads to state 1.
            0 -> {
                cancelList.clear()
                brushWord.visibility = View.VISIBLE
                bottomBar.visibility = View.GONE
                notifyDataSetChanged()
                actionBarSubtitle.setText(R.string.edit)
                actionBarSubtitle.compoundDrawablePadding = 0
                actionBarSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                actionBarSubtitle.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        showEditStatus(1)
                    }
                })
            }
            // Keeps the existing selection, so a row tap that lands here doesn't drop earlier
            // picks. The subtitle becomes "check all" with an unchecked icon and leads to state 2.
            1 -> {
                brushWord.visibility = View.GONE
                bottomBar.visibility = View.VISIBLE
                if (type == Contracts.COLLECT)
                    cancelCollect.text = cancelCollect.context.getString(R.string.cancel_collect) + "(" + cancelList.size + ")"
                else if (type == Contracts.WRONG)
                    cancelCollect.text = cancelCollect.context.getString(R.string.remove_word) + "(" + cancelList.size + ")"
                notifyDataSetChanged()
                actionBarSubtitle.setText(R.string.check_all)
                actionBarSubtitle.compoundDrawablePadding = SizeUtils.dp2px(6f)
                actionBarSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_word_collect_normal, 0)
                actionBarSubtitle.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        showEditStatus(2)
                    }
                })
            }
            // Copies every word into cancelList. The subtitle's click handler clears the selection
            // before going to state 1, because state 1 itself keeps whatever is selected.
            2 -> {
                cancelList.clear()
                for (word in datas) {
                    cancelList.add(word)
                }
                brushWord.visibility = View.GONE
                bottomBar.visibility = View.VISIBLE
                if (type == Contracts.COLLECT)
                    cancelCollect.text = cancelCollect.context.getString(R.string.cancel_collect) + "(" + cancelList.size + ")"
                else if (type == Contracts.WRONG)
                    cancelCollect.text = cancelCollect.context.getString(R.string.remove_word) + "(" + cancelList.size + ")"
                notifyDataSetChanged()
                actionBarSubtitle.setText(R.string.deselect_all)
                actionBarSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_word_collect_pressed, 0)
                actionBarSubtitle.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        cancelList.clear()
                        showEditStatus(1)
                    }
                })
            }
        }
    }
}
