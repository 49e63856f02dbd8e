/*
 * Supports video compression with four standalone helpers: output frame size from source size and
 * rotation, clip duration from metadata, the first MediaCodec for a MIME type, and the compression
 * call itself. compressVideo passes the context, destination path, source Uri and config to
 * VideoCompressJob and returns its Result unchanged.
 */
package com.lee.composeease.ui.mediahandler

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log

import app.media.VideoCompressJob

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt

/**
 * Swaps sides for 90/270 so output follows display orientation; targetWidth becomes the longer
 * side (the height when square). Example: 1920x1080 at 90 gives 405x720, then 406x720.
 */
fun computeScaledSize(
    srcWidth: Int,
    srcHeight: Int,
    targetWidth: Int,
    rotationDegrees: Int
): Pair<Int, Int> {
    // Only exactly 90 or 270 swap the sides; -90 or 450 count as unrotated.
    val rotated = rotationDegrees == 90 || rotationDegrees == 270
    val displayWidth = if (rotated) srcHeight else srcWidth
    val displayHeight = if (rotated) srcWidth else srcHeight
    // A zero display height makes ratio infinite and newHeight 0; with both sides 0, ratio is NaN
    // and roundToInt throws.
    val ratio = displayWidth.toFloat() / displayHeight.toFloat()
    val newWidth: Int
    val newHeight: Int
    if (displayWidth > displayHeight) {
        newWidth = targetWidth
        newHeight = (newWidth / ratio).roundToInt()
    } else {
        newWidth = (targetWidth * ratio).roundToInt()
        newHeight = targetWidth
    }
    // Odd sizes are rounded up to even, so 405 becomes 406.
    val finalWidth = newWidth + (newWidth % 2)
    val finalHeight = newHeight + (newHeight % 2)
    return Pair(finalWidth, finalHeight)
}

/**
 * Returns 0 when duration is missing, non-numeric or unreadable; release is always attempted and
 * its errors ignored.
 */
fun getVideoDurationMs(context: Context, uri: Uri): Long {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(context, uri)
        val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        // The duration metadata is a millisecond count held as text.
        durationStr?.toLongOrNull() ?: 0L
    } catch (e: Exception) {
        Log.w("VideoCompressor", "获取文件时长失败", e)
        0L
    } finally {
        try {
            retriever.release()
        } catch (_: Exception) {
        }
    }
}

/**
 * Builds a new MediaCodecList on each call and walks it in list order, so the first matching codec
 * wins.
 */
fun findCodecInfo(mime: String, encoder: Boolean): MediaCodecInfo? {
    // Returns the first codec whose encoder flag matches and whose type equals mime (ignoring
    // case); null if none.
    val codecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
    val codecInfos = codecList.codecInfos
    for (codecInfo in codecInfos) {
        if (codecInfo.isEncoder != encoder) continue
        val types = codecInfo.supportedTypes
        for (type in types) {
            if (type.equals(mime, ignoreCase = true)) {
                return codecInfo
            }
        }
    }
    return null
}

/**
 * withContext moves the blocking job onto Dispatchers.IO, so it can be called from the main
 * thread.
 */
suspend fun compressVideo(
    context: Context,
    sourceUri: Uri,
    destPath: String,
    config: VideoCompressionConfig = VideoCompressionConfig()
): Result<VideoCompressionResult> = withContext(Dispatchers.IO) {
    return@withContext VideoCompressJob(context, destPath, sourceUri, config).getVideoCompressionResult()
}
