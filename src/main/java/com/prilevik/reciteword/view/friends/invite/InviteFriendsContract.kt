/*
 * Defines the invite screen's pair: the presenter fetches the share data, and the view receives it
 * as a ShareInviteFriendsBean and uses it to set up the share buttons.
 */
package com.prilevik.reciteword.view.friends.invite

import com.prilevik.reciteword.basic.BasicPresenter
import com.prilevik.reciteword.basic.BasicView
import com.prilevik.reciteword.bean.ShareInviteFriendsBean

class InviteFriendsContract {
    interface View : BasicView {
        fun showShare(bean: ShareInviteFriendsBean)
    }

    abstract class Presenter : BasicPresenter<View>() {
        abstract fun getShareData()
    }
}
