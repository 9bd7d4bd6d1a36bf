/*
 * One screen runs five phone-verification flows: register, forgotten password, change phone,
 * change password and bind phone. The flow comes from an intent int, and each flow sets its own
 * title, button text and whether the password field shows. Sending a code goes through the
 * presenter, and only its sendSmsSuccess callback enables confirm and attaches the submit handler.
 * That handler then calls the presenter method for the current flow. The flow's success callback
 * then either finishes this screen or clears the activity stack and routes onward.
 */
package com.prilevik.reciteword.view.register

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.chenenyu.router.Router
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services
import kotlinx.android.synthetic.main.activity_register.*

@Route("/register")
class RegisterActivity : ActionBarActivity<RegisterPresenter>(), RegisterContract.View {

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun onBindData() {

    }

    private var mCountDownTimer: CountDownTimer? = null
    // Third-party login extras; register passes them as they are, possibly null, while the bind
    // flow unwraps both, so that flow needs both in the intent.
    private var extend_type: String? = null
    // Tracks whether the password is currently readable; at the starting value of true, the first
    // tap masks it.
    private var isDisplay = true
    private var open_id: String? = null
    // Chooses the flow for both the layout setup and the confirm handler; a missing extra falls
    // back to register.
    private var type: Int = Contracts.REGISTER

    override fun onBindView(savedInstanceState: Bundle?) {
        extend_type = intent.getStringExtra("extend_type")
        type = intent.getIntExtra(Contracts.TYPE, Contracts.REGISTER)
        open_id = intent.getStringExtra("open_id")
        send_code_view.setOnClickListener {
            // The flow type is sent along so the request knows which flow the code is for.
            mPresenter.sendSms(type, phone_view.text.toString())
        }
        password_status.setOnClickListener {
            if (isDisplay) {
                password_status.setImageResource(R.drawable.ic_change_show)
                password_view.transformationMethod = PasswordTransformationMethod.getInstance()
                isDisplay = false
            } else {
                password_status.setImageResource(R.drawable.ic_change_hide)
                password_view.transformationMethod = HideReturnsTransformationMethod.getInstance()
                isDisplay = true
            }
            // Puts the caret back at the end after the transformation method is swapped.
            password_view.setSelection(password_view.text.length)
        }

        // A type matching no branch keeps the layout's own title, button text and visibility.
        when (type) {
            Contracts.REGISTER -> {
                setActionBarTitle(R.string.register)
                to_login.visibility = View.VISIBLE
                to_login.setOnClickListener {
                    finish()
                }
                confirm.setText(R.string.register)
                password_layout.visibility = View.VISIBLE
            }
            Contracts.FORGETPASSWORD -> {
                setActionBarTitle(R.string.title_forget_password)
                password_layout.visibility = View.VISIBLE
                confirm.setText(R.string.confirm)
            }
            // Change phone and bind phone leave the password layout at its layout default, as they
            // submit no password.
            Contracts.CHANGEPHONE -> {
                setActionBarTitle(R.string.title_change_phone)
                confirm.setText(R.string.confirm)
            }
            Contracts.CHANGEPASSWORD -> {
                setActionBarTitle(R.string.title_change_password)
                confirm.setText(R.string.confirm)
                password_layout.visibility = View.VISIBLE
            }
            Contracts.BINDINGPHONE -> {
                setActionBarTitle(R.string.bing_mobile_phone_number)
                confirm.setText(R.string.confirm)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun sendSmsSuccess(phone_number: String) {
        // Sixty-second resend lock with one-second ticks; a tick at 42500 ms left shows "(42s)"
        // because the division truncates. A timer from an earlier send is stopped first.
        mCountDownTimer?.cancel()
        mCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                send_code_view.setBackgroundResource(R.drawable.bg_f_r16_lbe)
                send_code_view.setTextColor(ContextCompat.getColor(context, R.color.text_9))
                send_code_view.text = getString(R.string.send_again) + "(${millisUntilFinished / 1000}s)"
                send_code_view.isEnabled = false
            }

            override fun onFinish() {
                send_code_view.setText(R.string.send_again)
                send_code_view.setBackgroundResource(R.drawable.bg_f_r16_l4d)
                send_code_view.setTextColor(ContextCompat.getColor(context, R.color.text_4d))
                send_code_view.isEnabled = true
            }
        }.start()
        // The handler is set again on each successful send, so confirm always submits the number
        // from the latest send.
        confirm.isEnabled = true
        confirm.setOnClickListener {
            when (type) {
                // The trailing null is the invite code, which this screen never collects.
                Contracts.REGISTER -> mPresenter.register(phone_number, code_view.text.toString(), password_view.text.toString(), extend_type, open_id, null)
                Contracts.FORGETPASSWORD -> {
                    // Forgotten and changed passwords share one presenter call and differ only in
                    // the auth type passed.
                    mPresenter.changePassWord(phone_number, code_view.text.toString(), Contracts.FORGETPASSWORD, password_view.text.toString())
                }
                Contracts.CHANGEPHONE -> mPresenter.changePhone(phone_number, code_view.text.toString())
                Contracts.CHANGEPASSWORD -> {
                    mPresenter.changePassWord(phone_number, code_view.text.toString(), Contracts.CHANGEPASSWORD, password_view.text.toString())
                }
                Contracts.BINDINGPHONE -> {
                    mPresenter.bindPhone(phone_number, code_view.text.toString(), extend_type!!, open_id!!)
                }
            }
        }
    }

    // Clears the stack through the shared activity manager, then goes to /plan when
    // Contracts.isJumpPlan is set, or to /main otherwise.
    override fun registerSuccess() {
        Services.activityManager.finishAllActivity()
        if (Contracts.isJumpPlan) {
            Router.build("/plan").go(this)
        } else {
            Router.build("/main").go(this)
        }
    }

    // Changing the phone or password only closes this screen and goes back to the caller.
    override fun changePhoneSuccess() {
        finish()
    }

    override fun bindPhoneSuccess() {
        Services.activityManager.finishAllActivity()
        if (Contracts.isJumpPlan) {
            Router.build("/plan").go(this)
        } else {
            Router.build("/main").go(this)
        }
    }

    override fun changePassWordSuccess() {
        finish()
    }

    override fun onDestroy() {
        // Stops the countdown so that no tick touches send_code_view after the screen is
        // destroyed.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

}
