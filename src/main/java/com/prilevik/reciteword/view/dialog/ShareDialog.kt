/*
 * Shows a full-screen share sheet anchored to the bottom of the screen that hands one
 * caller-supplied ShareObj and listener to SocialShareManager. Each target button passes its own
 * numeric id to the same share call and then dismisses the sheet. The weibo button first checks
 * that the com.sina.weibo package is installed; if it is not, it shows a short toast instead of
 * sharing and still dismisses.
 */
package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog

import me.lanmezo.libs.util.AppUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.social.listener.OnShareListener
import me.lanmezo.social.manager.SocialShareManager
import me.lanmezo.social.model.ShareObj

/**
 * shareObj and onShareListener are fixed at construction, so every button shares the same content
 * and reports to the same listener.
 */
class ShareDialog(context: Context,
                  private val shareObj: ShareObj,
                  private val onShareListener: OnShareListener) : BasicDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_share

    override fun onBindView(savedInstanceState: Bundle?) {
        this.setFullScreen()
        this.setGravity(Gravity.BOTTOM)

        findViewById<TextView>(R.id.share_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.weixin_circle).setOnClickListener {
            SocialShareManager.share(context, 52, shareObj, onShareListener)
            dismiss()
        }
        findViewById<TextView>(R.id.weixin_friends).setOnClickListener {
            SocialShareManager.share(context, 51, shareObj, onShareListener)
            dismiss()
        }
        findViewById<TextView>(R.id.qq).setOnClickListener {
            SocialShareManager.share(context, 49, shareObj, onShareListener)
            dismiss()
        }
        findViewById<TextView>(R.id.weibo).setOnClickListener {
            if (AppUtils.isAppInstalled("com.sina.weibo")) {
                SocialShareManager.share(context, 54, shareObj, onShareListener)
                dismiss()
            } else {
                ToastUtils.showShort("未安装微博")
                dismiss()
            }
        }
    }
}
