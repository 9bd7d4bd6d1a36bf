/*
 * Shows a splash screen that asks the presenter for an ad and counts down three seconds before
 * leaving. The timer is built in onBindData but starts only once storage permission is granted; if
 * permission is denied, the screen closes. When the countdown ends or skip is tapped, a logged-in
 * user goes to the plan or main screen. The presenter calls showAD when an ad should appear.
 */
package com.prilevik.reciteword.view.splash

import android.os.Bundle
import android.os.CountDownTimer
import com.chenenyu.router.Router
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicActivity
import com.prilevik.reciteword.bean.ADBean
import com.prilevik.reciteword.helper.DialogHelper
import com.prilevik.reciteword.rw.GlideApp
import com.prilevik.library.basic.BasicApp
import com.prilevik.reciteword.rw.Contracts
import kotlinx.android.synthetic.main.activity_splash.*
import me.lanmezo.libs.util.PermissionUtils

class SplashActivity() : BasicActivity<SplashPresenter>(), SplashContract.View {

    private var mTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        img_ad.setImageResource(R.drawable.bg_splash_top)
    }

    override fun onBindData() {
        img_ad.setImageResource(R.drawable.bg_splash_top)
        mPresenter.getAD()
        // Shows 3 before the timer starts, matching the 3000 ms passed to initTimer.
        skip.text = String.format(getString(R.string.splash_skip), 3)
        initTimer(3000)
        PermissionUtils.permission("android.permission-group.STORAGE").rationale { DialogHelper.showStoragePermissionsHint(this, it) }
                .callback(object : PermissionUtils.SimpleCallback{
                    override fun onDenied() {
                        finish()
                    }

                    override fun onGranted() {
                        startTimer()
                    }
                })
                .request()
    }

    override fun initTimer(timer: Int) {
        mTimer = object : CountDownTimer(timer.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The label uses integer division, so 2400 ms left reads 2.
                skip.text = String.format(getString(R.string.splash_skip), millisUntilFinished / 1000)
            }

            override fun onFinish() {
                skip.text = String.format(getString(R.string.splash_skip), 0)
                // If the user is not logged in, nothing is routed, so the label stays at 0 and the
                // activity stays open.
                if (BasicApp.getInstance().isLogin){
                    if (Contracts.isJumpPlan()){
                        Router.build("/plan").go(this@SplashActivity)
                    } else {
                        Router.build("/main").go(this@SplashActivity)
                    }
                    finish()
                }
            }
        }
    }

    override fun startTimer() {
        mTimer?.start()
        // Skip runs the finish logic directly, and this listener is attached only after permission
        // is granted.
        skip.setOnClickListener { mTimer?.onFinish() }
    }

    override fun showAD(t: ADBean) {
        // Only display_type 1 replaces the default image and sets a click handler; other types
        // leave both unchanged.
        if (t.display_type == 1){
            GlideApp.with(this).load(t.img).error(R.drawable.bg_splash_top).placeholder(R.drawable.bg_splash_top).into(img_ad)
            img_ad.setOnClickListener {
                Router.build("/main").go(this@SplashActivity)
                // Main is started before the web page, so leaving the page returns to main.
                Router.build("/web").with("URL", t.action).go(this@SplashActivity)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mTimer?.cancel()
    }
}
