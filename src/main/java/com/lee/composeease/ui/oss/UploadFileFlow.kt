/*
 * Uploads one URI: copies it into a cache file on the IO dispatcher, sends it as image or video
 * through the repository, records the outcome in the shared lists under a lock and emits
 * Processing then Success or Failure.
 */
package com.lee.composeease.ui.oss

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import oss.upload.CopyUriToCacheLambda
import java.io.File

internal fun UploadFileFlow(
    uri: Uri,
    context: Context,
    isImage: Boolean,
    repository: OssUploadRepository,
    path: String,
    failures: ArrayList<UploadFailure>,
    responses: ArrayList<UploadResponse>
): Flow<UploadResult> = flow {
    try {
        emit(UploadResult.Processing(uri))

        val file = withContext(Dispatchers.IO) {
            CopyUriToCacheLambda(context, uri)()
        }
        // isImage picks the endpoint; the same path is passed either way.
        val result = if (isImage) {
            repository.uploadImage(file, path)
        } else {
            repository.uploadVideo(file, path)
        }

        result.fold(
            onSuccess = {
                synchronized(responses) { responses.add(it) }
                emit(UploadResult.Success(uri, it))
            },
            onFailure = {
                synchronized(failures) { failures.add(UploadFailure(uri, it)) }
                emit(UploadResult.Failure(uri, it))
            }
        )

        file.delete()
    } catch (e: Exception) {
        // Exceptions from copying or uploading are recorded just like a failed Result.
        synchronized(failures) { failures.add(UploadFailure(uri, e)) }
        emit(UploadResult.Failure(uri, e))
    }
}
