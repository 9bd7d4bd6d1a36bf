/*
 * Gives app-wide access to shared helpers through companion properties. ApiService, Henna and
 * CacheDiskUtils are created on first access and then reused. The cached ApiService keeps the base
 * URL it was built with, so a later change to reciteword.server has no effect on it. tdApi, sp and
 * activityManager ask their library for the instance on every access.
 */
package com.prilevik.reciteword.service

import com.prilevik.library.http.HttpUtils
import com.prilevik.library.http.TDApiService

import me.lanmezo.henna.Henna
import me.lanmezo.libs.manager.ActivityManager
import me.lanmezo.libs.util.CacheDiskUtils
import me.lanmezo.libs.util.SPUtils

class Services {

    companion object {
        private var apiService: ApiService? = null

        val api: ApiService
            get() {
                if (null == apiService) {
                    // The Retrofit instance comes from HttpUtils with ApiService.baseUrl, and
                    // create() builds the proxy that implements every annotated method.
                    apiService = HttpUtils.getRetrofit(ApiService.baseUrl).create(ApiService::class.java)
                }
                return apiService!!
            }

        val tdApi: TDApiService
            get() {
                return HttpUtils.getTDApiService()
            }

        val sp: SPUtils
            get() {
                // The "ReciteWord" name picks the preferences store, and cache uses the same name
                // for its disk cache.
                return SPUtils.getInstance("ReciteWord")
            }

        private var mHenna: Henna? = null

        val henna: Henna
            get() {
                if (null == mHenna) {
                    // Builds Henna on HttpUtils.getClient(), so it shares whatever client
                    // configuration HttpUtils sets up.
                    mHenna = Henna.Builder().client(HttpUtils.getClient()).builder()
                }
                return mHenna!!
            }


        private var mCacheUtils: CacheDiskUtils? = null

        val cache: CacheDiskUtils
            get() {
                if (null == mCacheUtils) {
                    mCacheUtils = CacheDiskUtils.getInstance("ReciteWord")
                }
                return mCacheUtils!!
            }

        val activityManager: ActivityManager
            get() {
                return ActivityManager.getAppManager()
            }

        // The Java-style names some callers use for the properties above.
        @JvmName("api") fun getApi() = api
        @JvmName("cache") fun getCache() = cache
        @JvmName("activityManager") fun getActivityManager() = activityManager
        /**
         * SP and TDApi are uppercase aliases that return exactly what sp and tdApi return.
         */
        val SP get() = sp
        val TDApi get() = tdApi
    }
}
