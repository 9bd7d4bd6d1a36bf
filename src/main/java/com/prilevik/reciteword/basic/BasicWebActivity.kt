/*
 * Action-bar activity that hosts an AgentWeb page. Subclasses supply the parent view group and the
 * url. buildAgentWeb assembles the web view with the overridable clients and permission
 * interceptor, then loads the url. Until it runs, mAgentWeb stays null, which is why each
 * lifecycle and key handler checks it before forwarding to AgentWeb.
 */
package com.prilevik.reciteword.basic

import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebSettingsImpl
import com.just.agentweb.AgentWebUIControllerImplBase
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.MiddlewareWebChromeBase
import com.just.agentweb.MiddlewareWebClientBase
import com.just.agentweb.PermissionInterceptor
import com.prilevik.reciteword.R

import me.lanmezo.libs.util.LogUtils

abstract class BasicWebActivity<P : BasicPresenter<*>> : ActionBarActivity<P>() {

    protected open var mAgentWeb: AgentWeb? = null

    protected abstract val agentWebParent: ViewGroup

    protected abstract val url: String

    protected open fun buildAgentWeb() {
        // Fills agentWebParent with a match-parent web view, applies strict security checks and
        // intercepts unknown url schemes before loading url.
        mAgentWeb = AgentWeb.with(this)// 传入Activity
                .setAgentWebParent(agentWebParent, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认進度條
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setPermissionInterceptor(permissionInterceptor)
                .interceptUnkownUrl()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url)
    }

    /**
     * Each of these getters builds a fresh default object on every read; subclasses override them
     * to customize behavior.
     */
    protected open val webChromeClient: WebChromeClient
        get() = object : WebChromeClient() {}

    protected open val webViewClient: WebViewClient
        get() = WebViewClient()

    /**
     * Only logs the request; returning true keeps AgentWeb's own permission handling from running.
     */
    protected open val permissionInterceptor: PermissionInterceptor
        get() = PermissionInterceptor { url, permissions, action ->
            LogUtils.d(url, permissions, action)
            //false 放弃处理授权 使用 AgentWeb 自带的处理方式
            true
        }

    protected open val agentWebUIController: AgentWebUIControllerImplBase
        get() = AgentWebUIControllerImplBase()

    protected open val openOtherAppWay: DefaultWebClient.OpenOtherPageWays
        get() = DefaultWebClient.OpenOtherPageWays.DERECT


    protected open val middleWareWebChrome: MiddlewareWebChromeBase
        get() = object : MiddlewareWebChromeBase() {}

    protected open val middleWareWebClient: MiddlewareWebClientBase
        get() = object : MiddlewareWebClientBase() {}


    protected open val agentWebSettings: IAgentWebSettings<*>
        get() = AgentWebSettingsImpl.getInstance()

    protected open val errorLayoutEntity: ErrorLayoutEntity
        get() = ErrorLayoutEntity()

    /**
     * AgentWeb resumes after the activity, while onPause and onDestroy below forward to it before
     * calling super, so the order is mirrored.
     */
    override fun onResume() {
        super.onResume()
        if (mAgentWeb?.webLifeCycle != null)
            mAgentWeb!!.webLifeCycle.onResume()
    }

    override fun onPause() {
        if (mAgentWeb?.webLifeCycle != null)
            mAgentWeb!!.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        if (mAgentWeb?.webLifeCycle != null)
            mAgentWeb!!.webLifeCycle.onDestroy()
        super.onDestroy()
    }


    /**
     * AgentWeb gets the key first, e.g. to step back in page history; the activity's default
     * handling runs only when AgentWeb declines.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (mAgentWeb != null)
            return if (mAgentWeb!!.handleKeyEvent(keyCode, event)) true else super.onKeyDown(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Holds an error page layout, which defaults to agentweb_error_page, and a reload view id that
     * stays 0 unless set.
     */
    class ErrorLayoutEntity {

        var layoutRes: Int = 0
        var reloadId: Int = 0

        init {
            layoutRes = R.layout.agentweb_error_page
        }
    }

}
