/*
 * Shows the user's mobile number and lets them bind QQ, WeChat and Weibo accounts through a social
 * login, then marks each bound account on screen. Each bind icon starts SocialLoginManager.login
 * with a platform code, and the shared onLoginListener turns the result into a binding type and
 * token for the presenter's accountBinding. onBindData asks the presenter for existing bindings,
 * which arrive one record at a time in showAccountBinding. Contracts.user must be set before
 * onBindView runs, because it is dereferenced with !! and a null user throws there.
 */
package com.prilevik.reciteword.view.accountbinding

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.bean.AccountBindingBean
import com.prilevik.reciteword.rw.Contracts

import me.lanmezo.libs.util.AppUtils
import me.lanmezo.libs.util.SnackbarUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.social.exception.SocialError
import me.lanmezo.social.listener.OnLoginListener
import me.lanmezo.social.manager.SocialLoginManager
import me.lanmezo.social.model.LoginResult

@Route("/accountbinding")
class AccountBindingActivity : ActionBarActivity<AccountBindingPresenter>(), AccountBindingContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_account_binding
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_account_binding)
        findViewById<TextView>(R.id.phone).text = Contracts.user!!.mobile
        findViewById<ImageView>(R.id.qq_bind_status).setOnClickListener { v ->
            SocialLoginManager.login(this@AccountBindingActivity, 33, onLoginListener)
        }
        findViewById<ImageView>(R.id.weixin_bind_status).setOnClickListener { v ->
            SocialLoginManager.login(this@AccountBindingActivity, 34, onLoginListener)
        }
        // Weibo login starts only when the Weibo app package is installed; otherwise a short toast
        // is shown and no login begins.
        findViewById<ImageView>(R.id.weibo_bind_status).setOnClickListener { v ->
            if (AppUtils.isAppInstalled("com.sina.weibo")) {
                SocialLoginManager.login(this@AccountBindingActivity, 35, onLoginListener)
                // Any snackbar still on screen is dismissed once the Weibo login has been started.
                SnackbarUtils.dismiss()
            } else {
                ToastUtils.showShort("未安装微博")
            }
        }

    }

    /**
     * As a property, this listener is built when the activity is constructed, so it already exists
     * when any click lambda from onBindView passes it to login.
     */
    private var onLoginListener: OnLoginListener = object : OnLoginListener {
        override fun onSuccess(loginResult: LoginResult) {
            // Login types 33/34/35 (QQ/WeChat/Weibo) map to binding extend types "2"/"1"/"3"
            when (loginResult.type) {
                33 -> mPresenter.accountBinding("2", loginResult.baseToken.openid)
                34 -> mPresenter.accountBinding("1", loginResult.baseToken.openid)
                // Weibo sends its access_token as the open_id argument, while QQ and WeChat send
                // openid; any other result type triggers no binding call.
                35 -> mPresenter.accountBinding("3", loginResult.baseToken.access_token)
            }
        }

        override fun onCancel() {
            ToastUtils.showShort(R.string.bing_cancel)
        }

        override fun onStart() {

        }

        // The failure is shown to the user as the error's string form, and nothing is retried.
        override fun onFailure(e: SocialError) {
            ToastUtils.showShort(e.toString())
        }
    }


    override fun onBindData() {
        mPresenter.getAccountBinding()
    }

    override fun showAccountBinding(accountBindingBean: AccountBindingBean) {
        // The codes match the strings sent in onSuccess, so 1 is WeChat, 2 is QQ and 3 is Weibo;
        // any other extend_type changes nothing, and disabling the bind icon stops a second bind
        // of that platform.
        when (accountBindingBean.extend_type) {
            1 -> {
                findViewById<ImageView>(R.id.weixin_image_status).setImageResource(R.drawable.ic_account_weixin_pressed)
                var bindStatus = findViewById<ImageView>(R.id.weixin_bind_status)
                bindStatus.setImageResource(R.drawable.ic_account_binded)
                bindStatus.setEnabled(false)
            }
            2 -> {
                findViewById<ImageView>(R.id.qq_image_status).setImageResource(R.drawable.ic_account_qq_pressed)
                var bindStatus = findViewById<ImageView>(R.id.qq_bind_status)
                bindStatus.setImageResource(R.drawable.ic_account_binded)
                bindStatus.setEnabled(false)
            }
            3 -> {
                findViewById<ImageView>(R.id.weibo_image_status).setImageResource(R.drawable.ic_account_weibo_pressed)
                var bindStatus = findViewById<ImageView>(R.id.weibo_bind_status)
                bindStatus.setImageResource(R.drawable.ic_account_binded)
                bindStatus.setEnabled(false)
            }
        }
    }
}
