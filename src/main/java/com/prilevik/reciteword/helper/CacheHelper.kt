/*
 * Resolves storage directories. The image and file caches both point at the app's internal cache
 * directory. The download directory sits under external storage and is created the first time it
 * is asked for.
 */
package com.prilevik.reciteword.helper

import android.os.Environment
import java.io.File
import me.lanmezo.libs.util.Utils

/**
 * 路径帮助类
 */
object CacheHelper {

    /**
     * 获取图片缓存地址
     *
     * @return String
     */
    fun getImgCache(): String {
        return Utils.getApp().cacheDir.absolutePath
    }

    /**
     * 获取文件缓存地址
     *
     * @return String
     */
    val fileCache: String
        get() = Utils.getApp().cacheDir.absolutePath

    /**
     * 获取文件下载路径
     *
     * @return String
     */
    fun getDownloadFileDir(): String {
        // File joins the child name under the external storage root, e.g. a root of /sdcard gives
        // /sdcard/prilevik/reciteword.
        val dir = File(Environment.getExternalStorageDirectory().path, "/prilevik/reciteword/")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

}
