/*
 * Screen that pairs AddressPresenter with AddressContract.View through BasicActivity; both binding
 * hooks are empty, so it adds no behavior here.
 */
package com.prilevik.reciteword.view.address

import android.os.Bundle

import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicActivity

class AddressActivity : BasicActivity<AddressPresenter>(), AddressContract.View {

    override fun onBindView(savedInstanceState: Bundle?) {

    }

    override fun onBindData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

}
