/*
 * Lists the collected words of the current book and lets the user select words to uncollect.
 * Tapping a row while browsing shows that word in the WordView with the AudioPlayer; in edit mode
 * a tap toggles the word in cancelList. showEditStatus sets editStatus, the cancel button and the
 * action-bar subtitle, and each subtitle click listener moves to another state, so the subtitle
 * drives the whole cycle. Confirming the dialog hands cancelList to the presenter and then drops
 * those words from the adapter, and back leaves the word view or edit mode before closing.
 */
package com.prilevik.reciteword.view.word.collect

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.view.dialog.AlertDialog
import com.prilevik.reciteword.widget.WordView

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

@Route(value = ["/word/collect"])
class WordCollectActivity : ActionBarActivity<WordCollectPresenter>(), WordCollectContract.View {

    /**
     * Created lazily on the first word display; it is paused in onPause and released in onDestroy.
     */
    private val audioPlayer by lazy { AudioPlayer() }

    /**
     * Holds 0, 1 or 2 as set by showEditStatus; convert reads it to choose the row behaviour, and
     * onBackPressed treats any nonzero value as edit mode.
     */
    var editStatus = 0

    /**
     * Words picked for uncollecting; state 0 clears it and state 2 refills it with every adapter
     * item, and contains/remove rely on Word equality.
     */
    val cancelList = arrayListOf<Word>()

    val mAdapter = object : CommonAdapter<Word>() {

        @SuppressLint("SetTextI18n")
        override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, word: Word, position: Int) {
            holder.getTextView(R.id.word).text = word.head
            val trans = word.definition.trans
            // Only the first translation entry is shown, as "pos.tranCn".
            if (null != trans && trans.isNotEmpty()) {
                holder.getTextView(R.id.trans).text = "${trans[0].pos}.${trans[0].tranCn}"
            }
            if (editStatus > 0) {
                holder.getImageView(R.id.status).visibility = View.VISIBLE
                if (cancelList.contains(word)) {
                    holder.getImageView(R.id.status).setImageResource(R.drawable.ic_word_collect_pressed)
                } else {
                    holder.getImageView(R.id.status).setImageResource(R.drawable.ic_word_collect_normal)
                }
                // Each tap toggles the word and then picks state 2 only when every item is
                // selected, otherwise 1. With 3 words and 2 selected, tapping the third makes the
                // size 3 equal to datas.size, so showEditStatus(2) runs, rebuilds cancelList from
                // datas and refreshes every row.
                holder.setOnClickListener { _ ->
                    if (cancelList.contains(word)) {
                        cancelList.remove(word)
                        holder.getImageView(R.id.status).setImageResource(R.drawable.ic_word_collect_normal)
                    } else {
                        cancelList.add(word)
                        holder.getImageView(R.id.status).setImageResource(R.drawable.ic_word_collect_pressed)
                    }
                    if (cancelList.size == datas.size) {
                        showEditStatus(2)
                    } else {
                        showEditStatus(1)
                    }
                    findViewById<TextView>(R.id.cancel_collect).text = "${getString(R.string.cancel_collect)}(${cancelList.size})"
                }
            } else {
                holder.getImageView(R.id.status).visibility = View.GONE
                // While browsing, a tap shows the word and blanks the subtitle with a no-op click;
                // back later restores it through showEditStatus(0).
                holder.setOnClickListener { _ ->
                    findViewById<WordView>(R.id.wordView).setWord(word, audioPlayer)
                    actionBarSubtitle.text = ""
                    actionBarSubtitle.setOnClickListener {}
                }
            }
        }

        override fun getLayoutId(): Int = R.layout.item_word_collect
    }

    /**
     * Calling showEditStatus(0) here sets the subtitle and hides the cancel button before any data
     * arrives.
     */
    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_word_collect)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        loadLayout.setEmptyView(R.layout.layout_word_collect_empty)

        showEditStatus(0)

        findViewById<TextView>(R.id.cancel_collect).setOnClickListener {
            // With nothing selected the button does nothing and no dialog opens.
            if (cancelList.size == 0) {
                return@setOnClickListener
            }
            AlertDialog.Builder(this).setMessage(R.string.cancel_word_hint).setCancel(R.string.cancel, object : AlertDialog.OnCancelListener {

                // Dismissing the dialog leaves edit mode and drops the whole selection.
                override fun onCancel(dialog: AlertDialog) {
                    showEditStatus(0)
                }

            }).setConfirm(R.string.confirm, object : AlertDialog.OnConfirmListener {
                override fun onConfirm(dialog: AlertDialog) {
                    if (mPresenter.cancelWordCollect(cancelList)) {
                        // Removal must happen before showEditStatus(0), because state 0 clears
                        // cancelList.
                        mAdapter.datas.removeAll(cancelList)
                        showEditStatus(0)
                        // With none left, the empty state shows as on loading.
                        if (mAdapter.datas.isEmpty()) showWordCollectList(mAdapter.datas)
                    }
                }
            }).builder().show()
        }
    }

    /**
     * The presenter queries synchronously and calls back showWordCollectList with the result.
     */
    override fun onBindData() {
        mPresenter.getWordCollectList()
    }

    // 0: browsing, 1: selecting words to uncollect, 2: all words selected
    @SuppressLint("SetTextI18n")
    override fun showEditStatus(edit_status: Int) {
        editStatus = edit_status
        when (edit_status) {
            0 -> {
                // Returning to browsing discards any selection so rows show no marks next time.
                cancelList.clear()
                findViewById<TextView>(R.id.cancel_collect).visibility = View.GONE
                findViewById<TextView>(R.id.cancel_collect).text = "${getString(R.string.cancel_collect)}(${cancelList.size})"
                mAdapter.notifyDataSetChanged()

                actionBarSubtitle.setText(R.string.edit)
                actionBarSubtitle.compoundDrawablePadding = 0
                actionBarSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                actionBarSubtitle.setOnClickListener {
                    showEditStatus(1)
                }
            }
            1 -> {
                findViewById<TextView>(R.id.cancel_collect).visibility = View.VISIBLE
                findViewById<TextView>(R.id.cancel_collect).text = "${getString(R.string.cancel_collect)}(${cancelList.size})"
                mAdapter.notifyDataSetChanged()

                actionBarSubtitle.setText(R.string.check_all)
                // A 6dp gap separates text and icon here; state 2 keeps this padding, and state 0
                // resets it to 0.
                actionBarSubtitle.compoundDrawablePadding = SizeUtils.dp2px(6f)
                actionBarSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_word_collect_normal, 0)
                actionBarSubtitle.setOnClickListener {
                    showEditStatus(2)
                }
            }
            2 -> {
                cancelList.clear()
                // Select-all copies every adapter item, replacing any partial selection.
                mAdapter.datas.forEach { word -> cancelList.add(word) }
                findViewById<TextView>(R.id.cancel_collect).visibility = View.VISIBLE
                findViewById<TextView>(R.id.cancel_collect).text = "${getString(R.string.cancel_collect)}(${cancelList.size})"
                mAdapter.notifyDataSetChanged()

                actionBarSubtitle.setText(R.string.deselect_all)
                actionBarSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_word_collect_pressed, 0)
                actionBarSubtitle.setOnClickListener {
                    // State 1 keeps cancelList as it is, so deselect-all must clear it first.
                    cancelList.clear()
                    showEditStatus(1)
                }
            }
        }
    }

    override fun showWordCollectList(words: List<Word>) {
        // An empty list hides the subtitle and cancel button and shows the empty view; otherwise
        // the adapter data is replaced.
        if (words.isEmpty()) {
            actionBarSubtitle.visibility = View.GONE
            findViewById<TextView>(R.id.cancel_collect).visibility = View.GONE
            loadLayout.showEmptyView()
        } else {
            actionBarSubtitle.visibility = View.VISIBLE
            mAdapter.setDatas(words)
        }
    }

    override fun onBackPressed() {
        // Back first closes the word view or edit mode; both go through showEditStatus(0), which
        // also restores the subtitle a row tap blanked.
        if (findViewById<WordView>(R.id.wordView).visibility == View.VISIBLE || editStatus != 0) {
            findViewById<WordView>(R.id.wordView).visibility = View.GONE
            showEditStatus(0)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        audioPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        audioPlayer.release()
    }

    override fun getLayoutId(): Int = R.layout.activity_word_collect
}
