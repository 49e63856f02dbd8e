package com.lee.composeease.ui.signin.entity

import androidx.annotation.Keep

/**
 * Body of POST /api/user/token/refresh: the refresh token and the access token it replaces.
 */
@Keep
class RefreshTokenRequest(
    val refreshToken: String,
    val accessToken: String
)
