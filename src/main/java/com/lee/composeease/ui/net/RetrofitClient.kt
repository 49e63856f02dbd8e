/*
 * Holds one lazily created, process-wide set of network objects. These are two OkHttp clients that
 * share a connection pool and interceptors but differ in timeouts, plus the Retrofit instance and
 * ApiService built on the normal client. After getInstance, init must run before retrofit(),
 * service() or sseClient(), because those return lateinit fields and throw
 * UninitializedPropertyAccessException until they are assigned. init ends by starting a background
 * warm-up for each client.
 */
package com.lee.composeease.ui.net

import androidx.annotation.Keep

import com.lee.net.interceptors.LoggerInterceptor

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import network.warmup.ConnectionWarmUp
import network.warmup.UrlPinger

import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Keep
class RetrofitClient private constructor() {

    /**
     * 用于普通 Retrofit 调用的 OkHttpClient 实例，
     * 带有标准的超时设置（120秒）。
     */
    private lateinit var normalOkHttpClient: OkHttpClient
    private lateinit var retrofit: Retrofit
    private lateinit var service: ApiService

    /**
     * 用于 SSE 长连接的 OkHttpClient 实例。
     */
    private lateinit var sseOkHttpClient: OkHttpClient

    /**
     * Interceptors run in the order added: auth, security headers, keep-alive, logging, then the proxy.
     * OkHttp asks the authenticator to retry after a 401.
     */
    private fun OkHttpClient.Builder.configureNormalClient(
        connectionPool: ConnectionPool,
        keepAliveInterceptor: Interceptor,
    ) = apply {
        // Because both clients get the same pool, idle connections can be reused between normal
        // and SSE calls when their addresses match.
        connectionPool(connectionPool)
        authenticator(TokenAuthenticator())
        addInterceptor(AuthInterceptor())
        addInterceptor(SecurityHeaderInterceptor())
        addInterceptor(keepAliveInterceptor)
        addInterceptor(LoggerInterceptor())
        // Added last, so it sees the request after the auth, security and keep-alive interceptors
        // have changed it.
        addInterceptor(ProxyInterceptor())
    }

    /**
     * 配置专门用于 SSE 长连接的 OkHttpClient。
     */
    private fun OkHttpClient.Builder.configureSseClient(
        connectionPool: ConnectionPool,
        keepAliveInterceptor: Interceptor,
    ) = apply {
        connectionPool(connectionPool)
        authenticator(TokenAuthenticator())
        addInterceptor(AuthInterceptor())
        addInterceptor(SecurityHeaderInterceptor())
        addInterceptor(keepAliveInterceptor)
        // Level NONE passes requests through without logging, so streamed SSE traffic is not
        // logged by this client.
        addInterceptor(HttpLoggingInterceptor()
            .apply { level = HttpLoggingInterceptor.Level.NONE })
        addInterceptor(ProxyInterceptor())
    }

    fun retrofit(): Retrofit = retrofit

    fun service(): ApiService = service

    /**
     * Returns the long-timeout client; ChatNetworkClient derives its streaming client from it.
     */
    fun sseClient(): OkHttpClient = sseOkHttpClient

    /**
     * 初始化普通客户端、SSE 客户端与 Retrofit
     */
    fun init() {
        // The pool keeps up to 5 idle connections and evicts each one after 10 idle minutes.
        val connectionPool = ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_DURATION, TimeUnit.MINUTES)
        // 为每个请求加上 Connection: keep-alive 头
        val keepAliveInterceptor = Interceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("Connection", "keep-alive")
                .build())
        }
        // 普通 API 客户端配置
        normalOkHttpClient = OkHttpClient.Builder()
            .configureNormalClient(connectionPool, keepAliveInterceptor)
            .callTimeout(120, TimeUnit.SECONDS) // 一次完整调用的总超时
            .readTimeout(120, TimeUnit.SECONDS) // 单次读取操作超时
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()
        // SSE 长连接客户端配置
        sseOkHttpClient = OkHttpClient.Builder()
            .configureSseClient(connectionPool, keepAliveInterceptor)
            .callTimeout(1200, TimeUnit.SECONDS)
            .readTimeout(1200, TimeUnit.SECONDS)
            .writeTimeout(1200, TimeUnit.SECONDS)
            .build()


        // Scalars is registered before Gson, and Retrofit uses the first factory that accepts a
        // type, so String and primitive bodies skip Gson.
        retrofit = Retrofit.Builder()
            .baseUrl("https://api.chatservice.example")
            .client(normalOkHttpClient) // 默认使用普通配置
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        // 创建ApiService实例
        service = retrofit.create(ApiService::class.java)

        // Both warm-ups are launched only after service is assigned, and init returns without
        // waiting for either of them.
        warmUpConnection(normalOkHttpClient)
        warmUpConnection(sseOkHttpClient)
    }

    fun warmUpConnection(client: OkHttpClient) {
        // Launched in GlobalScope, so the warm-up is not tied to any caller's lifecycle, and
        // nothing awaits or cancels it.
        GlobalScope.launch { ConnectionWarmUp(this@RetrofitClient, client)() }
    }

    suspend fun warmUpConnection(url: String, client: OkHttpClient) {
        // Suspends until UrlPinger finishes, running it on the IO dispatcher so any blocking work
        // stays off the caller's thread.
        withContext(Dispatchers.IO) { UrlPinger(url, client)() }
    }


    companion object {
        @Volatile
        private var INSTANCE: RetrofitClient? = null

        // 设置连接池参数
        private const val MAX_IDLE_CONNECTIONS = 5
        private const val KEEP_ALIVE_DURATION = 10L

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check stops racing threads from creating two. This creates the object but
         * does not call init.
         */
        fun getInstance(): RetrofitClient = INSTANCE ?: synchronized(this) {
            INSTANCE ?: RetrofitClient().also { INSTANCE = it }
        }
    }
}
