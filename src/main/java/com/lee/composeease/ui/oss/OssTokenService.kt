/*
 * Retrofit declaration of the POST call that returns the OSS upload token wrapped in a
 * CommonResponse.
 */
package com.lee.composeease.ui.oss

import com.lee.composeease.ui.net.CommonResponse
import retrofit2.http.POST

/**
 * OSS Token 服务接口
 */
interface OssTokenService {
    @POST("https://api.backend.example/api/oss/auth")
    suspend fun getOssToken(): CommonResponse<OssToken>
}
