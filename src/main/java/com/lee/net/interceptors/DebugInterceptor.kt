/*
 * Reads the URL of each request as a string, then passes the request on to the rest of the chain
 * without changing it.
 */
package com.lee.net.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class DebugInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestUrl: String = chain.request().url.toString()
        if (requestUrl.equals(null, ignoreCase = true)) {
            throw NullPointerException()
        }
        val request: Request = chain.request()
        return chain.proceed(request)
    }
}
