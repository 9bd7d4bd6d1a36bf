/*
 * Binds stored messages to notice rows, with an open or closed icon for read state and the content
 * rendered from HTML. Tapping an unread row marks it read, switches the icon at once and saves the
 * change through the message DAO before opening the detail route with the message content.
 */
package com.prilevik.reciteword.view.adapter

import android.view.View

import com.chenenyu.router.Router
import com.prilevik.reciteword.R
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.bean.Message
import com.prilevik.reciteword.rw.Contracts

import me.lanmezo.libs.util.HtmlUtils
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

class NoticeAdapter : CommonAdapter<Message>() {

    override fun getLayoutId(): Int {
        return R.layout.item_notice
    }

    override fun convert(holder: RecyclerHolder<out RecyclerHolder<*>>, t: Message, position: Int) {
        if (t.isRead) {
            holder.getImageView(R.id.notice).setImageResource(R.drawable.ic_notice_open)
        } else {
            holder.getImageView(R.id.notice).setImageResource(R.drawable.ic_notice_close)
        }
        holder.getTextView(android.support.design.R.id.content).text = HtmlUtils.fromHtml(holder.getTextView(android.support.design.R.id.content), t.content)
        holder.setOnClickListener(View.OnClickListener {
            // Only the first tap on an unread message writes to the database; later taps just
            // navigate.
            if (!t.isRead) {
                t.isRead = true
                holder.getImageView(R.id.notice).setImageResource(R.drawable.ic_notice_open)
                DBManager.messageDao.update(t)
            }
            Router.build("/message/details").with(Contracts.DATA, t.content).go(holder.context)
        })
    }
}
