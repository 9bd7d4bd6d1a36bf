/*
 * Route interceptor, registered by name, that lets navigation continue unchanged and logs each
 * outcome.
 */
package com.prilevik.reciteword.rw

import com.chenenyu.router.RouteInterceptor
import com.chenenyu.router.RouteResponse
import com.chenenyu.router.annotation.Interceptor

import me.lanmezo.libs.util.LogUtils

@Interceptor("RWRouterInterceptor")
class RWRouterInterceptor : RouteInterceptor {
    override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
        // Proceeds first, so the logged value is the actual response.
        val response = chain.process()
        LogUtils.d(response)
        return response
    }

}
