package com.lee.composeease.ui.mediahandler

import android.net.Uri

/**
 * Represents an image that has been compressed.
 * @param originalUri The URI of the original image.
 * @param compressedUri The URI of the compressed image file.
 * @param compressedBase64 The Base64 encoded string of the compressed image.
 */
class CompressedImageInfo(
    val originalUri: Uri,
    val compressedUri: Uri?,
    val compressedBase64: String
)
