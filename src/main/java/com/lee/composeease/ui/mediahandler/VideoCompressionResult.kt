/*
 * Holds a compressed video's nullable Uri and duration in milliseconds, plus a separately assigned
 * file path.
 */
package com.lee.composeease.ui.mediahandler

import android.net.Uri

/**
 * 压缩结果
 */
data class VideoCompressionResult(
    val uri: Uri?,
    val durationMs: Long
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var filePath: String? = null
}
