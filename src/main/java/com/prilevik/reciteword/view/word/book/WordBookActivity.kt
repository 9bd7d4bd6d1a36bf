/*
 * Shows two tabbed pages, wrong words and collected words, each a WordBookFragment in a ViewPager
 * linked to a RecyclerTabLayout. Selecting a page calls setCanEdit(true) on that page's fragment.
 * The back key goes to the current page's fragment, which decides whether the activity closes.
 */
package com.prilevik.reciteword.view.word.book

import android.os.Bundle
import android.support.v4.view.ViewPager
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.view.adapter.Tab1Adapter
import com.prilevik.reciteword.view.word.book.fm.WordBookFragment
import me.lanmezo.widget.RecyclerTabLayout
import me.lanmezo.widget.adapter.FragmentAdapter

@Route("/word/book")
class WordBookActivity : ActionBarActivity<WordBookPresenter>(), WordBookContract.View {

    /**
     * Indexed by page position in onPageSelected and onBackPressed, so its order must match the
     * pager's pages.
     */
    lateinit var fragments: List<WordBookFragment>

    override fun getLayoutId(): Int {
        return R.layout.activity_word_book
    }

    override fun onBindData() {

    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_word_book)
        // fragments[0] is the WRONG list and fragments[1] the COLLECT list, in the same order as
        // titles below.
        fragments = arrayListOf(WordBookFragment.newInstance(Contracts.WRONG), WordBookFragment.newInstance(Contracts.COLLECT))
        val titles: ArrayList<String> = arrayListOf(getString(R.string.wrong_word), getString(R.string.collection))
        findViewById<ViewPager>(R.id.viewPager).adapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        findViewById<RecyclerTabLayout>(R.id.tabLayout).setUpWithAdapter(Tab1Adapter(findViewById<ViewPager>(R.id.viewPager)))
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // ViewPager does not call this for the page shown at start, only when the selected
            // page changes.
            override fun onPageSelected(position: Int) {
                fragments[position].setCanEdit(true)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onBackPressed() {
        // Only the fragment on the current page handles back. The activity closes only when
        // onBackPressed returns true; otherwise the press is consumed.
        val len = fragments.size
        // With the pager on page 1, only fragments[1] is asked; the other page's fragment gets no
        // call.
        for (i in 0 until len) {
            if (findViewById<ViewPager>(R.id.viewPager).currentItem == i) {
                if (fragments[i].onBackPressed()) {
                    super.onBackPressed()
                }
            }
        }
    }
}
