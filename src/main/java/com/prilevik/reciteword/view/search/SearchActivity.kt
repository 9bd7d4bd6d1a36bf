/*
 * Lets the user type a Latin-letter query and shows matching words in one list, or the search
 * history when the query is empty; tapping a row opens that word in an inline word view. Each text
 * change goes to the presenter's local search, which answers through showWordList. The word view
 * and the list share the screen: focusing the box, pressing close, a new result list or Back hides
 * the word view. One lazily created audio player is given to the word view, paused in onPause and
 * released in onDestroy.
 */
package com.prilevik.reciteword.view.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicActivity
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.view.dialog.WordErrorDialog
import com.prilevik.reciteword.widget.WordView

import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.layout_search_actionbar.*

import me.lanmezo.libs.audio.AudioPlayer
import me.lanmezo.libs.util.BarUtils
import me.lanmezo.libs.util.KeyboardUtils
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

@Route("/search")
class SearchActivity : BasicActivity<SearchPresenter>(), SearchContract.View {

    private val mAdapter: CommonAdapter<Word> =
        object : CommonAdapter<Word>() {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, word: Word, position: Int) {
                holder.getTextView(R.id.head).text = word.head
                if (word.definition.phone.isNullOrEmpty()) {
                    holder.getTextView(R.id.phone).text = ""
                } else {
                    holder.getTextView(R.id.phone).text = "/" + word.definition.phone + "/"
                }
                val tran = word.definition.trans
                if (tran != null && !tran.isEmpty()) {
                    holder.getTextView(R.id.trans).text = tran[0].pos + "." + tran[0].tranCn
                } else {
                    holder.getTextView(R.id.trans).text = ""
                }
                // Each binding sets a new listener that captures this row's word.
                holder.setOnClickListener(View.OnClickListener { showWordView(word) })
            }

            override fun getLayoutId(): Int {
                return R.layout.item_search
            }
        }

    override fun showWordView(word: Word) {
        wordView.setWord(word, audioPlayer)
        // Collecting and error reporting need both bid and wid; a word missing either gets both
        // actions hidden.
        if (word.bid != null && word.wid != null) {
            wordView.showCollect(object : WordView.OnCollectListener {
                override fun onCollect(word: Word) {
                    mPresenter.wordCollect(word)
                }
            })
            wordView.showReportError(View.OnClickListener {
                WordErrorDialog(this@SearchActivity, word, object : WordErrorDialog.OnSubmitListener {
                    override fun onSubmit(book_id: String, word_id: String, type_id: Int) {
                        mPresenter.submitWordError(book_id, word_id, type_id)
                    }
                }).show()
            })
        } else {
            wordView.hideCollect()
            wordView.hideReportError()
        }
        // Clearing focus means the next tap on the search box gains focus again, which hides the
        // word view through the focus listener.
        search.clearFocus()
        KeyboardUtils.hideSoftInput(this)
        // Each word opened here is added to the search history.
        mPresenter.addSearchHistory(word)
    }

    /**
     * Places the search action bar above the base content in a vertical LinearLayout, padded at
     * the top by the status bar height.
     */
    override fun getLayoutView(layoutId: Int): View {
        val ll = LinearLayout(this)
        ll.orientation = LinearLayout.VERTICAL
        val actionBarView = LayoutInflater.from(this).inflate(R.layout.layout_search_actionbar, ll, false)
        ll.addView(actionBarView)
        ll.addView(super.getLayoutView(layoutId))
        ll.setBackgroundResource(R.color.bg_f)
        ll.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        return ll
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Only Latin letters may be typed into the search field
        search.keyListener = object : DigitsKeyListener() {
            override fun getAcceptedChars(): CharArray {
                return "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM".toCharArray()
            }

            // The input type reports a password text variation, while accepted characters stay
            // limited to the letters listed above.
            override fun getInputType(): Int {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An emptied box, for example after close, shows the history instead of searching
                // for an empty string.
                if (s == null || s.isEmpty()) {
                    showHistorysView()
                } else {
                    mPresenter.searchLocalWordList(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        search.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                wordView.visibility = View.GONE
            }
        }
        // Goes through onBackPressed, so an open word view is closed before the screen is left.
        action_bar_back.setOnClickListener { view -> onBackPressed() }
        close.setOnClickListener { view ->
            search.setText("")
            showHistorysView()
            wordView.visibility = View.GONE
        }
        // Empty and error states share one layout.
        loadLayout.setEmptyView(R.layout.layout_search_empty)
        loadLayout.setErrorView(R.layout.layout_search_empty)
    }

    /**
     * Shows the presenter's history list and switches back to the content view, replacing any
     * empty or error state left by a search.
     */
    private fun showHistorysView() {
        mAdapter.setDatas(mPresenter.searchHistorys)
        loadLayout.showContentView()
    }

    override fun onBindData() {
        showHistorysView()
    }

    private val audioPlayer by lazy {
        AudioPlayer()
    }

    /**
     * A new result list closes any open word view.
     */
    override fun showWordList(words: List<Word>) {
        wordView.visibility = View.GONE
        mAdapter.setDatas(words)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    /**
     * Back closes an open word view first; the screen is left only when it is not visible.
     */
    override fun onBackPressed() {
        if (wordView.visibility == View.VISIBLE) {
            wordView.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because the player is lazy, this line creates one if no word was ever opened.
        audioPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        audioPlayer.pause()
    }
}
