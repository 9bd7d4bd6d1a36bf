/*
 * Lets the user edit their username. The field is prefilled from Contracts.user, and the confirm
 * button passes the field's current text to ChangeNamePresenter.changeUsername. The presenter
 * calls showChangeUserNameSuccess only after the server accepts the change and the cached user is
 * saved, and that callback closes the screen.
 */
package com.prilevik.reciteword.view.changename

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.rw.Contracts

import me.lanmezo.libs.util.KeyboardUtils

@Route("/changename")
class ChangeNameActivity : ActionBarActivity<ChangeNamePresenter>(), ChangeNameContract.View {

    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_change_name)
        // Contracts.user must be set before this screen opens; if it is null the !! throws while
        // the view is being bound.
        findViewById<EditText>(R.id.user_name_view).setText(Contracts.user!!.username)
        // Puts the cursor after the last character of the prefilled name so typing appends to it.
        findViewById<EditText>(R.id.user_name_view).setSelection(findViewById<EditText>(R.id.user_name_view).text.length)
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.user_name_view))
        // The text is read when the button is pressed, not when it is bound, so the edited value
        // is sent.
        findViewById<TextView>(R.id.confirm).setOnClickListener { mPresenter.changeUsername(findViewById<EditText>(R.id.user_name_view).text.toString()) }
    }

    override fun onBindData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_name
    }

    /**
     * Called by the presenter only on success; finishing returns to the previous screen.
     */
    override fun showChangeUserNameSuccess() {
        finish()
    }

}
