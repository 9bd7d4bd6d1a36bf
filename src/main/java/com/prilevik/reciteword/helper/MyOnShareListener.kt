/*
 * Base share listener. Before sharing, it downloads a remote thumbnail into the image cache and
 * puts the local file path in place of the URL. Subclasses supply the other callbacks.
 */
package com.prilevik.reciteword.helper

import com.prilevik.library.http.HttpUtils
import me.lanmezo.libs.util.RegexUtils
import me.lanmezo.social.listener.OnShareListener
import me.lanmezo.social.model.ShareObj

/**
 * 自定义分享监听
 */
abstract class MyOnShareListener : OnShareListener {

    @Throws(Exception::class)
    override fun onPrepareInBackground(shareTarget: Int, obj: ShareObj): ShareObj {
        // A local path fails the URL check and passes through unchanged. A failed download
        // propagates as declared by @Throws.
        if (RegexUtils.isURL(obj.thumbImagePath)) {
            val file = HttpUtils.downloadExecute(obj.thumbImagePath, CacheHelper.getImgCache(), null)
            obj.thumbImagePath = file.absolutePath
        }
        return obj
    }

    override fun onStart(shareTarget: Int, obj: ShareObj?) {}
}
