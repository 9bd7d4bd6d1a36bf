/*
 * Sets up the app and tracks login state. onCreate sets the Bugly Beta upgrade options before
 * calling Bugly.init. It then initializes the utilities, the router with a global interceptor, the
 * database, push and the social SDK. The login methods all read or clear Contracts. isLogin and
 * toLogin send the user to the "/login" route when no user is stored. exitLogin wipes the stored
 * user together with the cache and shared-preference services.
 */
package com.prilevik.reciteword

import android.os.Environment
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.chenenyu.router.Router
import com.chenenyu.router.util.RLog
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.prilevik.library.basic.BasicApp
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.rw.RWRouterInterceptor
import com.prilevik.reciteword.rw.SocialJsonAdapter
import com.prilevik.reciteword.service.Services
import com.prilevik.reciteword.view.login.LoginActivity
import com.prilevik.reciteword.view.main.MainActivity

import me.lanmezo.libs.util.Utils
import me.lanmezo.social.SocialSDK
import me.lanmezo.social.model.SocialSDKConfig

class App : BasicApp() {

    override fun onCreate() {
        super.onCreate()
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade
        Beta.autoInit = true
        Beta.autoCheckUpgrade = true
        // The check interval is in milliseconds: 1000 * 60 = 60,000, which is one minute;
        // initDelay below is 1,000 ms.
        Beta.upgradeCheckPeriod = 1000 * 60
        Beta.initDelay = 1000
        Beta.largeIconId = R.mipmap.ic_launcher
        Beta.smallIconId = R.mipmap.ic_launcher
        Beta.defaultBannerId = R.mipmap.ic_launcher
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        Beta.showInterruptedStrategy = true
        // The upgrade dialog may show only while MainActivity is in front.
        Beta.canShowUpgradeActs.add(MainActivity::class.java)
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
        Utils.init(this)
        RLog.showLog(false)
        Router.addGlobalInterceptor(RWRouterInterceptor())
        DBManager.init(this)
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
        Log.d("--------", JPushInterface.getRegistrationID(this))

        SocialSDK.init(SocialSDKConfig(this)
                .qq(Contracts.QQ_APP_ID)
                .wechat(Contracts.WEIXIN_APP_ID, Contracts.WEIXIN_APP_SCRECT)
                .sina(Contracts.WEIBO_APP_KEY))
        SocialSDK.setJsonAdapter(SocialJsonAdapter())
        SocialSDK.setRequestAdapter(null)
    }

    /**
     * This has a side effect: with no stored user it logs out and routes to login before returning
     * false.
     */
    override fun isLogin(): Boolean {
        if (Contracts.getUser() == null) {
            toLogin()
            return false
        }
        return true
    }

    override fun exitLogin(): Boolean {
        Contracts.clearUser()
        Services.cache.clear()
        Services.sp.clear()
        return true
    }

    override fun getLoginUserId(): String {
        return Contracts.userId
    }

    override fun getUserToken(): String {
        return Contracts.userToken
    }

    /**
     * The session is always cleared first. Navigation is skipped when LoginActivity is already
     * current, so repeated calls don't stack login screens. If looking up the current activity
     * throws, the catch finishes every activity and opens "/login" without that check.
     */
    override fun toLogin() {
        exitLogin()
        try {
            val currentActivity = Services.activityManager.currentActivity()
            if (currentActivity !is LoginActivity) {
                Services.activityManager.finishAllActivity()
                Router.build("/login").go(Utils.getApp())
            }
        } catch (e: Exception) {
            Services.activityManager.finishAllActivity()
            Router.build("/login").go(Utils.getApp())
        }

    }
}
