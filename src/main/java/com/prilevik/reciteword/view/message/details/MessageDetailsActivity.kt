/*
 * Shows one message's body. The text passed in the launching intent under Contracts.DATA is
 * rendered as HTML into the content TextView, and HtmlUtils receives that TextView as well as the
 * string.
 */
package com.prilevik.reciteword.view.message.details

import android.os.Bundle
import android.widget.TextView
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.rw.Contracts
import me.lanmezo.libs.util.HtmlUtils

@Route("/message/details")
class MessageDetailsActivity : ActionBarActivity<MessageDetailsPresenter>(), MessageDetailsContract.View {
    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_message_details)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_details
    }

    override fun onBindData() {
        val contentView = findViewById<TextView>(R.id.content)
        // This is null when the caller put no extra under Contracts.DATA.
        val content = intent.getStringExtra(Contracts.DATA)
        contentView.text = HtmlUtils.fromHtml(findViewById(R.id.content), content)
    }
}
