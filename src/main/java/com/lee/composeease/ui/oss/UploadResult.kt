/*
 * Sealed, so a when over the five event classes needs no else branch; each per-file event carries
 * the source Uri so results can be matched to inputs.
 */
package com.lee.composeease.ui.oss

import android.net.Uri

/**
 * The events of a batch upload: Starting with the file count, Processing/Success/Failure per file,
 * then Complete with every response and failure.
 */
sealed class UploadResult {
    class Starting(val total: Int) : UploadResult()
    class Processing(val uri: Uri) : UploadResult()
    class Success(val uri: Uri, val response: UploadResponse) : UploadResult()
    class Failure(val uri: Uri, val error: Throwable) : UploadResult()
    class Complete(val result: BatchUploadResult) : UploadResult()
}
