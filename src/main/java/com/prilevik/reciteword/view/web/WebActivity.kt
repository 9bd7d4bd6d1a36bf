/*
 * Opens a web page at route /web, giving BasicWebActivity the address from the launching intent
 * and the container view, then calling buildAgentWeb when the view is bound.
 */
package com.prilevik.reciteword.view.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.basic.BasicWebActivity
import me.lanmezo.libs.R

@Route("/web")
class WebActivity : BasicWebActivity<WebPresenter>(), WebContract.View {

    companion object {
        /**
         * Extra key under which callers pass the page address; url reads it again on every access.
         */
        val URL = "URL"
    }

    override val url: String get() {
        return intent.getStringExtra(URL)
    }

    @get:SuppressLint("WrongViewCast")
    override val agentWebParent: ViewGroup get() {
        return findViewById(R.id.container)
    }

    override fun onBindData() {

    }

    override fun onBindView(savedInstanceState: Bundle?) {
        buildAgentWeb()
    }

    override fun getLayoutId(): Int {
        return com.prilevik.reciteword.R.layout.activity_web
    }

}
