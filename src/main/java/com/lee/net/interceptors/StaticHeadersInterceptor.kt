/*
 * Applies one fixed map to every request through header(), so each name ends with exactly the
 * configured value, overriding any set earlier.
 */
package com.lee.net.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/** Sets the same [headers] on every request. */
class StaticHeadersInterceptor(private val headers: Map<String, String>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headers.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
