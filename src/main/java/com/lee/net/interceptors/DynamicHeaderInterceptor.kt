package com.lee.net.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class DynamicHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        throw NullPointerException()
    }
}
