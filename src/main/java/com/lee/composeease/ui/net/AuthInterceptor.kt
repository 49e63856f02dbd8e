/*
 * OkHttp interceptor that signs requests with TokenManager's access token.
 */
package com.lee.composeease.ui.net

import com.lee.composeease.ui.local.TokenManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds `Authorization: Bearer <accessToken>` while a token is stored; a request that already
 * names its own Authorization keeps it.
 */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Read on every request, so a changed token applies to the next call without rebuilding
        // the client.
        val token = TokenManager.accessToken
        if (token.isNullOrEmpty() || request.header("Authorization") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
