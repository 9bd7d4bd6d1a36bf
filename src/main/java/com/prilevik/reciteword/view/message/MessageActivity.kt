/*
 * Shows two tabbed lists of locally stored messages, each a RecyclerView page in a ViewPager.
 * onBindView builds both pages and their tab titles. onResume then queries the message table by
 * type and pushes the rows into the matching adapter, so both lists are refilled each time the
 * screen returns to the foreground. The presenter is never called from here.
 */
package com.prilevik.reciteword.view.message

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.MessageDao
import com.prilevik.reciteword.view.adapter.NoticeAdapter
import me.lanmezo.widget.adapter.ViewAdapter
import me.lanmezo.widget.recycler.CommonAdapter

@Route("/message")
class MessageActivity : ActionBarActivity<MessagePresenter>(), MessageContract.View {

    /**
     * Backs the first page and is filled in onResume with rows whose Type is 1.
     */
    private val mNoticeAdapter = NoticeAdapter()
    /**
     * Backs the second page with rows whose Type is 2, using the same adapter class as the notice
     * list.
     */
    private val mMessageAdapter = NoticeAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun onBindData() {

    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_message)
        // Views and titles are paired by index, so page 0 is notices and page 1 is messages. Both
        // lists must keep the same order and length.
        val viewList = ArrayList<View>()
        viewList.add(getRecyclerView(mNoticeAdapter))
        viewList.add(getRecyclerView(mMessageAdapter))

        val titleList = ArrayList<String>()
        titleList.add(getString(R.string.notice))
        titleList.add(getString(R.string.message))

        val viewAdapter = ViewAdapter(viewList, titleList)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = viewAdapter
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Links the tabs to the pager so that each tab label comes from the adapter's title list.
        tabLayout.setupWithViewPager(findViewById(R.id.viewPager))
    }

    /**
     * Wraps the given adapter in a vertical list and hands the adapter its load, empty and error
     * layouts.
     */
    private fun getRecyclerView(adapter: CommonAdapter<*>): View {
        val context: Context = this
        val recyclerView = RecyclerView(context)
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        adapter.setLoadView(context, R.layout.layout_message_load, R.layout.layout_message_empty, R.layout.layout_message_error)
        return recyclerView
    }

    override fun onResume() {
        super.onResume()

        // orderDesc on Time puts the newest row at index 0.
        val noticeList = DBManager.getMessageDao().queryBuilder().where(MessageDao.Properties.Type.eq(1)).orderDesc(MessageDao.Properties.Time).list()
        mNoticeAdapter.setDatas(noticeList)

        val messageList = DBManager.getMessageDao().queryBuilder().where(MessageDao.Properties.Type.eq(2)).orderDesc(MessageDao.Properties.Time).list()
        mMessageAdapter.setDatas(messageList)
    }

}
