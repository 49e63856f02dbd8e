/*
 * Keeps the access and refresh tokens in memory and copies them into SharedPreferences, which by
 * default are the current user's file from UserManager. init loads both values from storage.
 * saveTokens and clearTokens first change memory, then write through apply. The getters read
 * memory only, so they show nothing stored until init or saveTokens has run.
 */
package com.lee.composeease.ui.local

import android.content.SharedPreferences
import androidx.annotation.Keep

@Keep
object TokenManager {

    private const val KEY_ACCESS_TOKEN = "key_access_token"
    private const val KEY_REFRESH_TOKEN = "key_refresh_token"

    private var currentAccessToken: String? = null
    private var currentRefreshToken: String? = null

    val accessToken: String? get() = currentAccessToken
    val refreshToken: String? get() = currentRefreshToken

    /**
     * The default is evaluated on each call, so it reads whichever file UserManager has open at
     * that moment. A missing key gives null.
     */
    fun init(preferences: SharedPreferences = UserManager.userSharedPreferences()) {
        currentAccessToken = preferences.getString(KEY_ACCESS_TOKEN, null)
        currentRefreshToken = preferences.getString(KEY_REFRESH_TOKEN, null)
    }

    fun saveTokens(
        accessToken: String,
        refreshToken: String,
        preferences: SharedPreferences = UserManager.userSharedPreferences()
    ) {
        currentAccessToken = accessToken
        currentRefreshToken = refreshToken
        preferences.edit()
            .putString(KEY_ACCESS_TOKEN, accessToken)
            .putString(KEY_REFRESH_TOKEN, refreshToken)
            .apply()
    }

    /**
     * Unlike init and saveTokens, this has no default file, so the caller must pass the file that
     * holds the tokens.
     */
    fun clearTokens(preferences: SharedPreferences) {
        currentAccessToken = null
        currentRefreshToken = null
        preferences.edit()
            .remove(KEY_ACCESS_TOKEN)
            .remove(KEY_REFRESH_TOKEN)
            .apply()
    }

    /**
     * Only the access token is checked, and an empty string counts as absent. For example, ""
     * gives false, while "abc" with a null refresh token gives true.
     */
    fun hasValidTokens(): Boolean = !currentAccessToken.isNullOrEmpty()
}
