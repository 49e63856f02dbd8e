package com.lee.composeease.ui.net

/**
 * The app's Retrofit service ([request]) as a lazy delegate: `private val apiService by lazyApiService<ApiService>()`.
 */
@Suppress("UNCHECKED_CAST")
fun <T> lazyApiService(): Lazy<T> = lazy { request as T }
