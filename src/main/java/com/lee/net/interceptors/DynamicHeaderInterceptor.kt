/*
 * Evaluates the lambda once per request and uses header(), which replaces any existing value of
 * that name instead of adding another one.
 */
package com.lee.net.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/** Sets header [name] to the value that [value] gives at the time of each request; none when it gives null. */
class DynamicHeaderInterceptor(private val name: String, private val value: () -> String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        value()?.let { builder.header(name, it) }
        return chain.proceed(builder.build())
    }
}
