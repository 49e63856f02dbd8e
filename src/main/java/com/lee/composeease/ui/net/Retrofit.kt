/*
 * Resolved on first access, so RetrofitClient.init must already have run.
 */
package com.lee.composeease.ui.net

val request: ApiService by lazy { RetrofitClient.getInstance().service() }
