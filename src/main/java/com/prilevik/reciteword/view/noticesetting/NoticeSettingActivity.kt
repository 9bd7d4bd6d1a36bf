/*
 * Lets the user turn the system push reminder on or off. onBindData reads the reminder flag from
 * the cached user's function settings and shows it on a switch. On each toggle it writes 1 or 0
 * back into that settings object and asks the presenter to save it.
 */
package com.prilevik.reciteword.view.noticesetting

import android.os.Bundle
import android.widget.Switch
import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.bean.UserFunctionBean
import com.prilevik.reciteword.rw.Contracts

@Route("/noticesetting")
class NoticeSettingActivity : ActionBarActivity<NoticeSettingPresenter>(), NoticeSettingContract.View {

    /**
     * Set in onBindData; the switch listener assumes it is non-null.
     */
    private var userFunctionBean: UserFunctionBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_notice_setting
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_notice_setting)
    }

    override fun onBindData() {
        // Requires a logged-in user; a null Contracts.user throws here.
        userFunctionBean = Contracts.user!!.user_function
        val view = findViewById<Switch>(R.id.system_push_message)
        // Only 1 counts as on; any other value shows the switch off. The state is set before the
        // listener is attached, so this initial set does not trigger a save.
        view.isChecked = userFunctionBean!!.system_push_reminder == 1
        findViewById<Switch>(R.id.system_push_message).setOnCheckedChangeListener { _, isCheck ->
            if (isCheck) {
                userFunctionBean!!.system_push_reminder = 1
            } else {
                userFunctionBean!!.system_push_reminder = 0
            }
            mPresenter.setUserFunction(userFunctionBean!!)
        }
    }

}
