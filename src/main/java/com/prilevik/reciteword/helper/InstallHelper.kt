/*
 * Checks whether certain apps are installed by scanning the list from getInstalledPackages(0) for
 * fixed package names. Each method returns true on the first match and false when nothing matches.
 * The comparisons differ: the first ignores case over two names, the second is exact, and the
 * third lowercases before comparing.
 */
package com.prilevik.reciteword.helper

import android.content.Context
import java.util.Locale

/**
 * APP是否安装检测
 */
object InstallHelper {

    fun isQQClientInstalled(context: Context): Boolean {
        val pinfo = context.packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                // Either of the two package names counts as installed.
                if (pinfo[i].packageName.equals("com.tencent.qqlite", ignoreCase = true)
                        || pinfo[i].packageName.equals("com.tencent.mobileqq", ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    fun isWXInstalled(context: Context): Boolean {
        val pinfo = context.packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if (pinfo[i].packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    fun isWeiboInstalled(context: Context): Boolean {
        val applicationContext = context.applicationContext
        val packageManager = applicationContext.packageManager
        if (packageManager != null) {
            val pInfos = packageManager.getInstalledPackages(0)
            for (pInfo in pInfos) {
                val pn = pInfo.packageName
                // Lowercasing with a fixed locale keeps the result the same whatever the device
                // language is, for example under a Turkish locale's dotted i.
                if ("com.sina.weibo" == pn.toLowerCase(Locale.ENGLISH)) {
                    return true
                }
            }
        }
        return false
    }
}
