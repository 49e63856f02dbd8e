/*
 * Declares the Retrofit multipart endpoints for image and video uploads; callers supply the
 * Authorization header value, the file part and a destination path sent as a form part, and get an
 * UploadResponse.
 */
package com.lee.composeease.ui.oss

import okhttp3.MultipartBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface UploadService {
    @Multipart
    @POST("/api/upload/image")
    suspend fun uploadImage(
        @Header("Authorization") authHeader: String,
        @Part file: MultipartBody.Part,
        @Part("path") path: String
    ): UploadResponse

    @Multipart
    @POST("/api/upload/video")
    suspend fun uploadVideo(
        @Header("Authorization") authHeader: String,
        @Part file: MultipartBody.Part,
        @Part("path") path: String
    ): UploadResponse
}
