/*
 * Builds a Retrofit client: the caller's block configures OkHttp first, then the shared
 * interceptors from NetConfig and fixed timeouts are applied on top.
 */
package com.lee.net

import com.lee.net.config.NetConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds a Retrofit instance whose client is configured by [function] and gets the interceptors of [NetConfig].
 */
fun createRetrofit(baseUrl: String, function: OkHttpClient.Builder.() -> OkHttpClient.Builder): Retrofit {
    val retrofit = Retrofit.Builder().baseUrl(baseUrl)
    val builder = OkHttpClient.Builder().apply { function() }
    NetConfig.interceptors.forEach {
        builder.addInterceptor(it)
    }
    // These run after the caller's block, so the 50-minute timeouts override any timeouts it set.
    val okHttp = builder.callTimeout(50, TimeUnit.MINUTES).readTimeout(50, TimeUnit.MINUTES).writeTimeout(50, TimeUnit.MINUTES).build()
    // Scalars is registered before Gson, so plain String bodies are not parsed as JSON.
    return retrofit.client(okHttp).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build()
}
