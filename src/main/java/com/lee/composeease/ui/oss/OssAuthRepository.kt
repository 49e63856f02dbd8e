/*
 * Caches an upload token from the OSS auth endpoint and hands it out until it nears expiry. Both
 * public methods hold the same mutex, so concurrent callers never fetch at the same time and all
 * share one cached value. getValidToken swallows fetch failures and returns null, while
 * refreshToken always refetches and lets any failure propagate.
 */
package com.lee.composeease.ui.oss

import com.lee.composeease.ui.net.ApiService
import com.lee.composeease.ui.net.lazyApiService
import com.lee.composeease.ui.utils.ViewModelScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * OSS 认证仓库，负责获取和管理上传 token
 */
class OssAuthRepository : ViewModelScope {
    private val apiService by lazyApiService<ApiService>()
    private val tokenMutex = Mutex()
    private var cachedToken: OssToken? = null

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * 获取有效的 token
     * 如果缓存的 token 未过期，直接返回；否则重新获取
     */
    suspend fun getValidToken(): String? = tokenMutex.withLock {
        val current = cachedToken
        if (current != null && !current.isExpired()) {
            current.token
        } else {
            // A failed fetch resets the cache to null, so the next call tries again.
            cachedToken = runCatching { fetchToken() }.getOrNull()
            cachedToken?.token
        }
    }

    /**
     * 刷新 token
     */
    suspend fun refreshToken(): String = tokenMutex.withLock {
        cachedToken = fetchToken()
        cachedToken!!.token
    }

    /**
     * 从服务器获取新的 token
     */
    private suspend fun fetchToken(): OssToken {
        val response = apiService.getOssToken()

        if (!response.isOK || response.data == null) {
            throw Exception("Failed to get upload token: ${response.msgForDev}")
        }

        // The server's expirationTime is added to the current time, so it is treated as a lifetime
        // in milliseconds.
        val tokenData = response.data!!
        // 计算过期时间戳
        val expirationTimestamp = System.currentTimeMillis() + tokenData.expirationTime

        return OssToken(
            token = tokenData.token,
            expirationTime = expirationTimestamp
        )
    }
}
