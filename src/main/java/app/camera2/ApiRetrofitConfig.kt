package app.camera2

import com.lee.composeease.ui.net.AuthInterceptor
import com.lee.composeease.ui.net.ProxyInterceptor
import com.lee.composeease.ui.net.SecurityHeaderInterceptor
import com.lee.composeease.ui.net.TokenAuthenticator
import com.lee.net.interceptors.LoggerInterceptor
import okhttp3.OkHttpClient

/**
 * createRetrofit's client set-up for ApiService: the token refresh, bearer token, security headers, logging and proxy
 * of RetrofitClient's normal client, in the same order.
 */
object ApiRetrofitConfig : (OkHttpClient.Builder) -> OkHttpClient.Builder {
    override fun invoke(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder
        .authenticator(TokenAuthenticator())
        .addInterceptor(AuthInterceptor())
        .addInterceptor(SecurityHeaderInterceptor())
        .addInterceptor(LoggerInterceptor())
        .addInterceptor(ProxyInterceptor())
}
