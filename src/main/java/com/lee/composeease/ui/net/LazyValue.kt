package com.lee.composeease.ui.net

/**
 * The app's Retrofit service ([request]) as a lazy delegate: `private val apiService by lazyValue<ApiService>()`.
 */
@Suppress("UNCHECKED_CAST")
fun <T> lazyValue(): Lazy<T> = lazy { request as T }
