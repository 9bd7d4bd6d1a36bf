/*
 * Shows buttons that share an invite web page built from data the server supplies. onBindData asks
 * the presenter for the share content, and the two click listeners are attached only when that
 * content arrives through showShare, so taps before then do nothing. Both buttons build the same
 * web share object from the bean's title, content, image and landing URL, and differ only in the
 * target passed to SocialShareManager. A single listener reports success, failure and cancellation
 * as toasts.
 */
package com.prilevik.reciteword.view.friends.invite

import android.os.Bundle

import com.chenenyu.router.annotation.Route
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.ActionBarActivity
import com.prilevik.reciteword.bean.ShareInviteFriendsBean

import kotlinx.android.synthetic.main.activity_friends_invite.*

import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.social.exception.SocialError
import me.lanmezo.social.listener.OnShareListener
import me.lanmezo.social.listener.impl.SimpleShareListener
import me.lanmezo.social.manager.SocialShareManager
import me.lanmezo.social.model.ShareObj

@Route("/friends/invite")
class InviteFriendsActivity : ActionBarActivity<InviteFriendsPresenter>(), InviteFriendsContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_friends_invite
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        setActionBarTitle(R.string.title_invite_friends)
    }

    override fun showShare(bean: ShareInviteFriendsBean) {
        // 51 and 49 are the share targets of SocialShareManager
        invite_wechat_friends.setOnClickListener {
            SocialShareManager.share(context,
                    51,
                    ShareObj.buildWebObj(bean.title, bean.content, bean.img_url, bean.land_url),
                    onShareListener)
        }
        invite_qq_friends.setOnClickListener {
            SocialShareManager.share(context,
                    49,
                    ShareObj.buildWebObj(bean.title, bean.content, bean.img_url, bean.land_url),
                    onShareListener)
        }
    }

    override fun onBindData() {
        mPresenter.getShareData()
    }

    /**
     * Both buttons use this one instance. It is created when the activity is constructed, so it
     * already exists by the time showShare sets up the listeners.
     */
    private val onShareListener: OnShareListener = object : SimpleShareListener() {
        override fun onSuccess() {
            ToastUtils.showShort(R.string.share_success)
        }

        override fun onFailure(e: SocialError?) {
            ToastUtils.showShort(R.string.share_error)
        }

        override fun onCancel() {
            ToastUtils.showShort(R.string.share_cancel)
        }
    }
}
