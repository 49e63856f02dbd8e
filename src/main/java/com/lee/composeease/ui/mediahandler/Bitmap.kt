/*
 * Encodes a Bitmap as JPEG to fit a one-megabyte cap in up to three stages: one encode at quality
 * 100, then a binary search over quality when that is too large, then a shrinking re-encode when
 * the search still ends above the cap. CompressResultInfo carries the chosen bytes, with a
 * compressRate of 24 when the first encode fits and 16 whenever a later stage ran.
 */
package com.lee.composeease.ui.mediahandler

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

const val MAX_IMAGE_SIZE = 1024 * 1024 // 1MB
const val QUALITY_STEP = 5
/**
 * Floor of the quality search, and the only quality used once the image is scaled.
 */
const val MIN_QUALITY = 60

internal fun Bitmap.compressBitmap(quality: Int): CompressResultInfo {
    // Reused across attempts and reset before each one, so it always holds only the latest
    // encoding.
    val outputStream = ByteArrayOutputStream()
    // First pass at quality 100; if that already fits in MAX_IMAGE_SIZE it is returned without
    // searching.
    compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
    var compressed: ByteArray
    var compressRate: Int
    if (outputStream.size() > MAX_IMAGE_SIZE) {
        // 二分法查找最佳quality
        var start = MIN_QUALITY;var end = 100
        // Holds the last encoding under 90% of the cap; if even quality 60 is oversized it stays
        // null, and the oversized bytes pass on to scaling.
        var fitting: ByteArray? = null
        while (start <= end) {
            // Binary search over quality 60..100, first mid (60+100)/2 = 80; it stops once size
            // lies within 90%–100% of MAX_IMAGE_SIZE (943,718.4 to 1,048,576 bytes).
            val mid = (start + end) / 2
            outputStream.reset()
            compress(Bitmap.CompressFormat.JPEG, mid, outputStream)
            val size = outputStream.size()
            when {
                // Example: if quality 80 is too large, end becomes 79, so the next mid is
                // (60+79)/2 = 69.
                size > MAX_IMAGE_SIZE -> {
                    end = mid - 1 // 质量太高，降低结束点
                }

                size < MAX_IMAGE_SIZE * 0.9 -> {
                    fitting = outputStream.toByteArray()
                    start = mid + 1 // 质量偏低，提高开始点
                }

                else -> {
                    break // 质量合适，退出
                }
            }
        }

        // The last result, or the last one that fit if the last is too large.
        compressed = if (outputStream.size() > MAX_IMAGE_SIZE && fitting != null) fitting else outputStream.toByteArray()
        compressRate = 16
    } else {
        compressed = outputStream.toByteArray()
        compressRate = 24
    }
    // 降级策略：如果二分法后仍超1MB，进行尺寸缩放压缩
    if (compressed.size > MAX_IMAGE_SIZE) {
        var scale = 1.0f
        var scaledStream = ByteArrayOutputStream()
        while (scale > 0.1f) {
            val scaledBitmap = if (scale < 1.0f) {
                Bitmap.createScaledBitmap(
                    this,
                    (width * scale).toInt(),
                    (height * scale).toInt(),
                    true
                )
            } else {
                this
            }
            scaledStream = ByteArrayOutputStream()
            // Re-encodes at MIN_QUALITY at 100%, 90%, 80%… of the size; the loop exits near 10%
            // and keeps that output even if still too large.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, MIN_QUALITY, scaledStream)
            // 最小支持10%尺寸
            if (scaledStream.size() <= MAX_IMAGE_SIZE || scale <= 0.1f) break
            // At scale 1.0 this is the receiver, which the caller owns and must not be recycled.
            if (scaledBitmap != this) { // 避免回收自身
                scaledBitmap.recycle()
            }
            scale -= 0.1f // 每次缩小10%
        }
        // Overwrites the search result, so the scaled bytes are returned with rate 16.
        compressed = scaledStream.toByteArray()
        compressRate = 16
    }
    return CompressResultInfo(compressed, compressRate)
}
