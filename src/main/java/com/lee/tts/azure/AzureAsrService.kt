package com.lee.tts.azure

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File

/**
 * Returns 0 if the source fails or duration metadata is missing or non-numeric.
 */
fun MediaMetadataRetriever.getAudioDurationMills(localPath: String?): Int {
    return try {
        setDataSource(localPath)
        extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).orEmpty().toIntOrNull() ?: 0
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

fun Context.getUriOrNull(wholePath: String): Uri? = runCatching { Uri.fromFile(File(wholePath)) }.getOrNull()
