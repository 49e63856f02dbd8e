/*
 * Declares Retrofit sign-in, email-verify and token-refresh calls; each @POST path is a full URL
 * built from BASE_URL, which Retrofit uses in place of its configured base URL.
 */
package com.lee.composeease.ui.signin

import com.lee.composeease.ui.net.CommonResponse
import com.lee.composeease.ui.user.entity.SignInResponse
import com.lee.composeease.ui.user.entity.UserRequest
import com.lee.composeease.ui.user.entity.UserResponseWithToken
import retrofit2.http.Body
import retrofit2.http.POST

interface SignInService {
    @POST("${BASE_URL}/api/user/signIn")
    suspend fun signIn(
        @Body request: UserRequest
    ): CommonResponse<SignInResponse>


    @POST("${BASE_URL}/api/user/email/verify")
    suspend fun verifyEmail(
        @Body request: UserRequest
    ): CommonResponse<SignInResponse>

    /**
     * Sends no body and may return null.
     */
    @POST("${BASE_URL}/api/user/token/refresh")
    suspend fun refreshToken(
    ): CommonResponse<UserResponseWithToken>?
}
