/*
 * uploadImage and uploadVideo differ only in media type and UploadService method. Both go through
 * upload, which gets a token, wraps the file as the "file" multipart part and calls the endpoint
 * with a Bearer header and the target path. Any throw, including a missing token, comes back as a
 * failed Result.
 */
package com.lee.composeease.ui.oss

import android.net.Uri
import app.chat2.ChatMediaUploader
import com.lee.composeease.ui.net.RetrofitClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Uploads chat media through the backend's upload endpoints with the upload token of
 * [OssAuthRepository] (renewed five minutes before it expires).
 */
class OssUploadRepository {
    private val authRepository = OssAuthRepository()
    /**
     * Created on first use from the shared Retrofit client.
     */
    private val uploadService by lazy { RetrofitClient.getInstance().retrofit().create(UploadService::class.java) }

    suspend fun uploadImage(file: File, path: String): Result<UploadResponse> =
        upload(file, path, "image/jpeg", UploadService::uploadImage)

    suspend fun uploadVideo(file: File, path: String): Result<UploadResponse> =
        upload(file, path, "video/mp4", UploadService::uploadVideo)

    private suspend fun upload(
        file: File,
        path: String,
        mediaType: String,
        call: suspend UploadService.(String, MultipartBody.Part, String) -> UploadResponse,
    ): Result<UploadResponse> = runCatching {
        val token = authRepository.getValidToken() ?: error("No upload token")
        // asRequestBody reads the file only when the request is written, so the file must still
        // exist then.
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mediaType.toMediaType()))
        uploadService.call("Bearer $token", part, path)
    }

    /** Uploads a message's media and stores their URLs on the message ([ChatMediaUploader]). */
    suspend fun uploadChatMedia(sessionId: String, uris: List<Uri>, isImage: Boolean, outputDir: String, clientMessageId: String) =
        ChatMediaUploader.upload(sessionId, uris, isImage, outputDir, clientMessageId)
}
