/*
 * Shows the current book's words in three tabbed views (learned, not yet learned and all), each
 * hosted by a LearnFragment. The presenter delivers the full list through showLearnList, and every
 * tab switch or delivery rebuilds the fragment from a filtered copy of that list. The fragment
 * reports each word it shows back, so the learned and all views reopen at the word last seen
 * there. The list goes back to the presenter for saving when the activity is destroyed.
 */
package com.prilevik.reciteword.view.learn

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.chenenyu.router.Router
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.db.bean.Word
import com.prilevik.reciteword.rw.Contracts

@Route("/learn")
class LearnActivity : ActionBarActivity<LearnPresenter>(), LearnContract.View {

    override fun getLayoutId(): Int = R.layout.activity_learn

    /**
     * Full word list from the presenter; null until showLearnList is called, and onDestroy saves
     * it only once it is set.
     */
    private var mWords: ArrayList<Word>? = null

    /**
     * Selected view: the tab position plus one, as mapped in showWords.
     */
    private var type = 1

    /**
     * Last word shown in the learned view, used to reopen that view at the same word.
     */
    private var mCurrentLearn: Word? = null

    /**
     * Same for the all-words view; the not-learned view keeps no position and always opens at its
     * first word.
     */
    private var mCurrentWord: Word? = null


    override fun onBindView(savedInstanceState: Bundle?) {
        val title = Contracts.book.title
        setActionBarTitle(title)
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab positions start at zero, so the first tab selects type 1.
                type = tab!!.position + 1
                showWords()
            }
        })
    }

    override fun onBindData() {
        mPresenter.getLearnList()
    }

    override fun showLearnList(words: ArrayList<Word>) {
        mWords = words
        showWords()
    }

    override fun showWords() {
        val datas0 = ArrayList<Word>()
        val datas1 = ArrayList<Word>()
        var current = 0
        // Splits by the learn flag: 0 goes to the not-learned list, any other value to the learned
        // list.
        mWords!!.forEach {
            if (it.learn == 0) {
                datas0 += it
            } else {
                datas1 += it
            }
        }
        // type 1: learned words, 2: words not yet learned, 3: all words
        val datas = when (type) {
            1 -> {
                // indexOf gives -1 when no word was remembered yet or the word is no longer in the
                // list; for example, a null mCurrentLearn gives -1, which the check below turns
                // into 0.
                current = if (datas1.isNotEmpty()) {
                    datas1.indexOf(mCurrentLearn)
                } else {
                    0
                }
                datas1
            }
            2 -> {
                datas0
            }
            3 -> {
                current = mWords!!.indexOf(mCurrentWord)
                mWords
            }
            else -> {
                null
            }
        }
        val curr = if (-1 == current) {
            0
        } else {
            current
        }
        // An empty selection hides the fragment container and shows the empty view, so the
        // fragment never receives an empty list.
        if (datas!!.isEmpty()) {
            findViewById<FrameLayout>(R.id.container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
            (Router.build("/learn/fragment").with(Contracts.DATA, datas).with("current", curr).getFragment(this) as LearnFragment)
                    .apply {
                        // The listener reads type each time a word is shown and stores the word as
                        // the remembered position for that view; type 2 stores nothing.
                        this.setOnCurrentListener(object : LearnFragment.OnCurrentListener {
                            override fun onCurrent(word: Word) {
                                when (type) {
                                    1 -> {
                                        mCurrentLearn = word
                                    }
                                    2 -> {
                                    }
                                    3 -> {
                                        mCurrentWord = word
                                    }
                                }
                            }
                        })
                    }.let {
                        // Replacing rather than adding keeps one fragment in the container and
                        // destroys the previous view's fragment, which stops its player and timer.
                        supportFragmentManager.beginTransaction().replace(me.lanmezo.libs.R.id.container, it).commit()
                    }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mWords?.apply {
            // Hands the whole list, with any learn flags changed during the session, to the
            // presenter for saving.
            mPresenter.saveLearnList(mWords!!)
        }
    }

}
