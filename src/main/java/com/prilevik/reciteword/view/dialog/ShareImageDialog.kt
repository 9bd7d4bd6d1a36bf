/*
 * Shows a centered, full-screen dialog that previews an image given by path and shares that image
 * through SocialShareManager. onBindView first sizes the preview from the bitmap decoded at
 * shareImg, then lets Glide load the same path into it, and finally wires four target buttons.
 * Each button wraps the path in a new image ShareObj and passes its own numeric id. The weibo
 * button shares only when the com.sina.weibo package is installed.
 */
package com.prilevik.reciteword.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prilevik.reciteword.R
import com.prilevik.reciteword.basic.BasicDialog
import com.prilevik.reciteword.rw.GlideApp

import me.lanmezo.libs.util.AppUtils
import me.lanmezo.libs.util.ImageUtils
import me.lanmezo.libs.util.ScreenUtils
import me.lanmezo.libs.util.SizeUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.social.listener.OnShareListener
import me.lanmezo.social.manager.SocialShareManager
import me.lanmezo.social.model.ShareObj
import me.lanmezo.widget.ShapeImageView

class ShareImageDialog(context: Context,
                       private val shareImg: String,
                       private val onShareListener: OnShareListener) : BasicDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_share_image

    override fun onBindView(savedInstanceState: Bundle?) {
        this.setFullScreen()
        this.setGravity(Gravity.CENTER)

        // Preview is 224dp wide; its height is the image height scaled by that width over the screen width
        val px = SizeUtils.dp2px(224f)
        val img = ImageUtils.getBitmap(shareImg)
        // Example: with a 1080 px wide screen and 224dp equal to 672 px, a 2160 px tall bitmap
        // gives 2160 * 672 / 1080 = 1344 px of height.
        val height = (img.height * px / ScreenUtils.getScreenWidth()).toInt()
        val params = LinearLayout.LayoutParams(px, height)
        findViewById<ShapeImageView>(R.id.image).layoutParams = params
        // DiskCacheStrategy.NONE keeps Glide from writing this load to its disk cache.
        GlideApp.with(findViewById<ShapeImageView>(R.id.image))
            .load(shareImg).diskCacheStrategy(DiskCacheStrategy.NONE).into(findViewById<ShapeImageView>(R.id.image))

        findViewById<TextView>(R.id.weixin_circle).setOnClickListener {
            SocialShareManager.share(context, 52, ShareObj.buildImageObj(shareImg), onShareListener)
            dismiss()
        }
        findViewById<TextView>(R.id.weixin_friends).setOnClickListener {
            SocialShareManager.share(context, 51, ShareObj.buildImageObj(shareImg), onShareListener)
            dismiss()
        }
        findViewById<TextView>(R.id.qq).setOnClickListener {
            SocialShareManager.share(context, 49, ShareObj.buildImageObj(shareImg), onShareListener)
            dismiss()
        }
        // Unlike the other buttons, the branch where the package is missing never calls dismiss,
        // so the dialog stays open after the toast.
        findViewById<TextView>(R.id.weibo).setOnClickListener {
            if (AppUtils.isAppInstalled("com.sina.weibo")) {
                SocialShareManager.share(context, 54, ShareObj.buildImageObj(shareImg), onShareListener)
                dismiss()
            } else {
                ToastUtils.showShort("未安装微博")
            }
        }
    }
}
