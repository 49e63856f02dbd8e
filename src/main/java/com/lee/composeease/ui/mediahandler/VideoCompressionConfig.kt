package com.lee.composeease.ui.mediahandler

/**
 * 视频压缩配置
 */
data class VideoCompressionConfig(
    val maxDurationMs: Long = 10_000L,
    val targetWidth: Int = 720,
    val targetBitrate: Int = 1_500_000,
    val targetFrameRate: Int = 30,
    val includeAudio: Boolean = true,
    val audioBitrate: Int = 128_000
)
