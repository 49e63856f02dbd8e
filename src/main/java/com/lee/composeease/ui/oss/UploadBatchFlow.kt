/*
 * Uploads the URIs with at most three in flight, emitting Starting with the count first and, after
 * all finish, one Complete carrying the shared response and failure lists.
 */
package com.lee.composeease.ui.oss

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*

fun UploadBatchFlow(
    files: Collection<Uri>,
    context: Context,
    isImage: Boolean,
    repository: OssUploadRepository,
    path: String
): Flow<UploadResult> = flow {
    emit(UploadResult.Starting(files.size))

    val responses = arrayListOf<UploadResponse>()
    val failures = arrayListOf<UploadFailure>()

    // Bare collect() discards each per-file event; the shared lists are filled by synchronized
    // adds inside UploadFileFlow.
    files.asFlow()
        .flatMapMerge(concurrency = 3) { uri ->
            UploadFileFlow(uri, context, isImage, repository, path, failures, responses)
        }
        .flowOn(Dispatchers.IO)
        .collect()

    emit(UploadResult.Complete(BatchUploadResult(responses, failures)))
}

/** The batch upload as the chat calls it: `files.uploadBatchFlow(...)`. */
fun Collection<Uri>.uploadBatchFlow(context: Context, isImage: Boolean, repository: OssUploadRepository, path: String) =
    UploadBatchFlow(this, context, isImage, repository, path)
