/*
 * Holds an upload token with an absolute expiry in epoch milliseconds, and reports it as expired
 * five minutes early.
 */
package com.lee.composeease.ui.oss

import androidx.annotation.Keep
import java.util.concurrent.TimeUnit

/**
 * OSS上传凭证
 */
@Keep
class OssToken(val token: String, val expirationTime: Long) {
    fun isExpired(): Boolean {
        val currentTime = System.currentTimeMillis()
        val bufferTime = TimeUnit.MINUTES.toMillis(5) // 5分钟缓冲
        return currentTime + bufferTime > expirationTime
    }
}
