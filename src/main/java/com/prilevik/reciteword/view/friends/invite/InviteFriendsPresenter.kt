/*
 * Fetches the invite share content and passes it to the view. On failure it shows the error
 * message as a toast.
 */
package com.prilevik.reciteword.view.friends.invite

import com.prilevik.library.http.HttpObserver
import com.prilevik.reciteword.bean.ShareInviteFriendsBean
import com.prilevik.reciteword.rw.Contracts
import com.prilevik.reciteword.service.Services

import me.lanmezo.libs.util.ToastUtils

class InviteFriendsPresenter : InviteFriendsContract.Presenter() {
    override fun getShareData() {
        addDisposable(
                Services.api.shareInviteFriends(),
                object : HttpObserver<ShareInviteFriendsBean>(mView.loadLayout()) {
                    override fun onSuccess(bean: ShareInviteFriendsBean) {
                        // When a user is logged in, the username goes in front of the title, so
                        // username u1 and title " invites you" give "u1 invites you". Otherwise
                        // the title is kept as the server sent it.
                        if (Contracts.user != null) {
                            bean.title = Contracts.user!!.username + bean.title
                        }
                        mView.showShare(bean)
                    }

                    override fun onError(e: Exception) {
                        ToastUtils.showShort(e.message)
                    }
                })
    }
}
