/*
 * Shows the login screen and passes the user's input on to LoginPresenter. The login button is
 * enabled only while both the phone field and the password field hold text. QQ, WeChat and Weibo
 * sign-ins go through SocialLoginManager, and their tokens come back to the presenter. The
 * presenter then calls back either showLoginSuccess, which clears the activity stack and routes
 * onward, or toRegister, which opens the phone-binding form.
 */
package com.prilevik.reciteword.view.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.chenenyu.router.Router
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicActivity
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import kotlinx.android.synthetic.main.activity_login.*
import me.lanmezo.libs.util.AppUtils
import me.lanmezo.libs.util.SnackbarUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.social.exception.SocialError
import me.lanmezo.social.listener.OnLoginListener
import me.lanmezo.social.manager.SocialLoginManager
import me.lanmezo.social.model.LoginResult

/**
 * 登陆
 */
@Route("/login")
class LoginActivity: BasicActivity<LoginPresenter>(), LoginContract.View{

    /**
     * All three social buttons share this one listener, so the result type is the only way to tell
     * the providers apart.
     */
    private var onLoginListener: OnLoginListener = object : OnLoginListener {
        override fun onStart() {
        }
        // Provider codes map to extend_type strings as 33 → "2", 34 → "1" and 35 → "3". Weibo
        // sends its access_token where the others send openid. Any other type is ignored.
        override fun onSuccess(loginResult: LoginResult) {
            // 33: QQ, 34: WeChat, 35: Weibo
            when (loginResult.type) {
                33 -> {
                    mPresenter.tripartiteLogin("2", loginResult.baseToken.openid)
                }
                34 -> {
                    mPresenter.tripartiteLogin("1", loginResult.baseToken.openid)
                }
                35 -> {
                    mPresenter.tripartiteLogin("3", loginResult.baseToken.access_token)
                }
            }
        }

        override fun onFailure(e: SocialError) {
            ToastUtils.showShort(e.toString())
        }

        override fun onCancel() {
            ToastUtils.showShort(R.string.login_cancel)
        }
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // Register and forgot-password both open the same /register route, and the Contracts.TYPE
        // extra decides which form it shows.
        quick_register.setOnClickListener {
            Router.build("/register").with(Contracts.TYPE, Contracts.REGISTER).go(this)
        }
        forget_password.setOnClickListener {
            Router.build("/register").with(Contracts.TYPE, Contracts.FORGETPASSWORD).go(this)
        }
        // Both fields share one watcher that rechecks both of them. With the phone filled in and
        // the password cleared, the button is disabled.
        val watcher = object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                login.isEnabled = !phone_view.text.isNullOrEmpty() && !password_view.text.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        phone_view.addTextChangedListener(watcher)
        password_view.addTextChangedListener(watcher)
        // Raw text is passed on unchecked, because the length rules live in
        // LoginPresenter.toLogin.
        login.setOnClickListener {
            mPresenter.toLogin(phone_view.text.toString(), password_view.text.toString())
        }
        login_weixin.setOnClickListener{
            SocialLoginManager.login(this, 34, onLoginListener)
        }
        login_qq.setOnClickListener {
            SocialLoginManager.login(this, 33, onLoginListener)
        }
        login_weibo.setOnClickListener{
            // Checks by package name that the Weibo app is installed before starting its login,
            // and shows a toast if it is not.
            if (AppUtils.isAppInstalled("com.sina.weibo")) {
                SocialLoginManager.login(this, 35, onLoginListener)
                SnackbarUtils.dismiss()
            } else {
                ToastUtils.showShort("未安装微博")
            }
        }
        user_agreement.setOnClickListener {
            // Opens a page bundled in the app's assets through the /web route.
            Router.build("/web").with("URL", "file:///android_asset/rule.html").go(this.activity)
        }
    }

    override fun onBindData() {

    }

    override fun showLoginSuccess() {
        // Every activity tracked by the activity manager is finished before routing, so back
        // cannot return to login. Contracts.isJumpPlan then picks /plan or /main.
        Services.getActivityManager().finishAllActivity()
        if (Contracts.isJumpPlan){
            Router.build("/plan").go(this)
        } else {
            Router.build("/main").go(this)
        }
    }

    /**
     * Reached when a social account has no mobile number. The same extend_type and open_id are
     * passed on with the BINDINGPHONE type so the register screen can link a phone to them.
     */
    override fun toRegister(extend_type: String, open_id: String) {
        Router.build("/register")
                .with("extend_type", extend_type)
                .with("open_id", open_id)
                .with(Contracts.TYPE, Contracts.BINDINGPHONE)
                .go(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

}
