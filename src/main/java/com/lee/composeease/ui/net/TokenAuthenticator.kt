/*
 * Refreshes expired access tokens when OkHttp reports a 401 and retries the failed request with
 * the new token. authenticate serialises refresh attempts with a lock and a volatile flag and then
 * calls refreshAndRetry. That method posts both stored tokens to the refresh endpoint through its
 * own client, saves the returned pair through TokenManager, and rebuilds the original request with
 * a Bearer header. Returning null tells OkHttp to give up and deliver the 401.
 */
package com.lee.composeease.ui.net

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lee.composeease.ui.local.TokenManager
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.signin.BASE_URL
import com.lee.composeease.ui.signin.entity.RefreshTokenRequest
import com.lee.composeease.ui.signin.entity.RefreshTokenResponse
import com.lee.net.config.NetConfig
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator : Authenticator {
    @Volatile
    private var isRefreshing = false

    private val lock = Any()

    private val gson: Lazy<Gson> = lazy { Gson() }
    private val tokenManager: Lazy<TokenManager> = lazy { TokenManager }
    private val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient() }

    override fun authenticate(route: Route?, response: Response): Request? {
        // 关键判断：检查发生 401 的请求是否是 token/refresh 本身。
        // 如果是，则直接返回 null，避免形成死循环。
        if (response.request.url.toString().contains("/api/user/token/refresh")) {
            return null
        }

        synchronized(lock) {
            if (isRefreshing) {
                // Wait for a while to avoid busy-waiting
                var retries = 0
                // Polls the flag up to 15 times at 200 ms intervals, about 3 seconds at most, then
                // retries with whatever access token is stored, or gives up if there is none.
                while (isRefreshing && retries < 15) {
                    Thread.sleep(200)
                    retries++
                }
                return tokenManager.value.accessToken?.let { newAccessToken ->
                    response.request.newBuilder().header("Authorization", "Bearer $newAccessToken").build()
                }
            }

            isRefreshing = true
            try {
                return refreshAndRetry(response)
            } finally {
                isRefreshing = false
            }
        }
    }

    fun buildRefreshRequest(refreshToken: String, accessToken: String): Request = Request.Builder().url(BASE_URL + "/api/user/token/refresh")
        .post(gson.value.toJson(RefreshTokenRequest(refreshToken = refreshToken, accessToken = accessToken)).toRequestBody("application/json".toMediaType()))
        .build()

    fun refreshAndRetry(response: Response): Request? {
        // If either token is missing, no refresh is attempted and the 401 stands.
        val currentRefreshToken = tokenManager.value.refreshToken ?: return null
        val oldAccessToken = tokenManager.value.accessToken ?: return null

        val result: CommonResponse<RefreshTokenResponse>? = try {
            val refreshRequest = buildRefreshRequest(currentRefreshToken, oldAccessToken)

            // A plain OkHttpClient has no authenticator, so a 401 from the refresh call is not
            // handled again here.
            val refreshClient = httpClient.value
            val refreshResponse = refreshClient.newCall(refreshRequest).execute()
            val jsonData = refreshResponse.body?.string()

            if (jsonData != null) {
                gson.value.fromJson(jsonData,
                    object : TypeToken<CommonResponse<RefreshTokenResponse>>() {}.type)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e("TokenAuthenticator", "Failed to refresh token")
            null
        }

        return if (result == null) {
            null // Refresh call itself failed
        } else if (result.isOK() && result.data != null) {
            val refreshTokenResponse = result.data!!
            tokenManager.value.saveTokens(refreshTokenResponse.accessToken, refreshTokenResponse.refreshToken)
            val newAccessToken = refreshTokenResponse.accessToken
            response.request.newBuilder().header("Authorization", "Bearer $newAccessToken").build()
        } else {
            when {
                // A 401 from the refresh endpoint means the session is dead, so the tokens are
                // cleared and the user is logged out.
                result.code == 401 -> tokenManager.value.clearTokens(UserManager.userSharedPreferences()).also { UserManager.logout() }
                // 处理刷新接口返回的其他错误
                else -> result.msgForToast
            }
            null
        }
    }

    companion object
}
