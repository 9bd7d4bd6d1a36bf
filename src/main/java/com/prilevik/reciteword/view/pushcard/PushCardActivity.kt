/*
 * Runs the daily check-in screen, which shows a calendar of check-in days, study counts and a
 * share button. getLayoutView wraps the inflated layout in a RelativeLayout with a WebView added
 * first, so the presenter can load and capture a share page drawn beneath the visible layout.
 * onBindData asks the presenter for the record and for today's status. The status lands in
 * cardStatus, and a completed share triggers the check-in request only while that flag is false.
 */
package com.prilevik.reciteword.view.pushcard

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.bean.CardRecordBean
import com.prilevik.reciteword.view.dialog.IntegralDialog
import com.prilevik.reciteword.view.dialog.PushCardHintDialog
import com.prilevik.reciteword.view.dialog.ShareImageDialog
import com.prilevik.reciteword.widget.CalendarView

import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.social.exception.SocialError
import me.lanmezo.social.listener.OnShareListener
import me.lanmezo.social.listener.impl.SimpleShareListener
import me.lanmezo.social.model.ShareObj

@Route("/pushcard")
class PushCardActivity : ActionBarActivity<PushCardPresenter>(), PushCardContract.View {

    private var webView: WebView? = null

    /**
     * True once the server has reported today's check-in, either from the status query or after a
     * successful pushCard.
     */
    private var cardStatus = false

    private val mHandler: Handler = Handler()

    private var mRunnable: Runnable? = null

    /**
     * Handed to every ShareImageDialog this screen opens, so finishing a share is what performs
     * the check-in.
     */
    private var onShareListener: OnShareListener = object : SimpleShareListener() {
        override fun onStart(shareTarget: Int, obj: ShareObj?) {

        }

        override fun onSuccess() {
            ToastUtils.showShort(R.string.share_success)
            // Repeated shares after a check-in skip the request because cardStatus is already
            // true.
            if (!cardStatus) {
                mPresenter.pushCard()
            }
        }

        override fun onFailure(e: SocialError?) {
            ToastUtils.showShort(R.string.share_error)
        }

        override fun onCancel() {
            ToastUtils.showShort(R.string.share_cancel)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_push_card
    }

    /**
     * enableSlowWholeDocumentDraw has to run before any WebView is created, so it is called here
     * ahead of the constructor; it lets a drawing of the WebView cover the whole page rather than
     * only its visible part.
     */
    override fun getLayoutView(layoutId: Int): View {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw()
        }
        val rootLayout = RelativeLayout(this)
        webView = WebView(this)
        rootLayout.addView(webView)
        // The inflated layout is added after the WebView, so it is drawn on top of it.
        rootLayout.addView(super.getLayoutView(layoutId))
        return rootLayout
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_push_card)
        actionBarShadow.visibility = View.GONE
        findViewById<TextView>(R.id.push_card_share).setOnClickListener {
            // webView is assigned in getLayoutView, so the !! relies on that having run before
            // onBindView.
            mPresenter.shareImage(webView!!)
        }
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Wide viewport with overview mode fits the page to the view width, and LOAD_NO_CACHE
        // makes every load fetch the share page again.
        val webSettings = webView!!.settings
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.allowFileAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
    }

    /**
     * When the status query finds no check-in yet, the presenter immediately starts rendering the
     * share image in this WebView.
     */
    override fun onBindData() {
        mPresenter.cardRecord()
        mPresenter.isPushCard(webView!!)
    }

    override fun showCardSuccess() {
        IntegralDialog(this, 10).show()
    }

    override fun showCardStatus(cardStatus: Boolean) {
        this.cardStatus = cardStatus
    }

    /**
     * Runs again after every check-in attempt, so the hint dialog reappears each time the record
     * comes back with car_start equal to 1; cardDays keys are "yyyy-MM-dd" strings built by the
     * presenter.
     */
    override fun showCardRecord(t: CardRecordBean, cardDays: Map<String, String>) {
        findViewById<CalendarView>(R.id.calendarView).setDatas(cardDays)
        if (t.car_start == 1) {
            PushCardHintDialog(this).show()
        }
        findViewById<TextView>(R.id.countcardnum).text = t.studyinfo.continuitynum
        findViewById<TextView>(R.id.cumrecwords).text = t.studyinfo.cumrecwords
        findViewById<TextView>(R.id.todayrecwords).text = t.studyinfo.todayrecwords
    }

    override fun showShareImageDialog(shareImg: String) {
        ShareImageDialog(this, shareImg, onShareListener).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(mRunnable)
    }


}
