/*
 * Times each call through the chain and writes one debug line before the call and one after it.
 */
package com.lee.net.interceptors

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request's method and URL, and the status and time of its response.
 */
class LoggerInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.d("LoggerInterceptor", "--> ${request.method} ${request.url}")
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // The time is in whole milliseconds, truncated: 1,999,999 ns logs as 1 ms. If proceed
        // throws, no second line is written.
        Log.d("LoggerInterceptor", "<-- ${response.code} ${request.url} (${(System.nanoTime() - start) / 1_000_000} ms)")
        return response
    }
}
