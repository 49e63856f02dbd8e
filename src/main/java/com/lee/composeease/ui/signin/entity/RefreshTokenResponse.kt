package com.lee.composeease.ui.signin.entity

import androidx.annotation.Keep

/**
 * The new token pair that a successful refresh returns.
 */
@Keep
class RefreshTokenResponse(
    val accessToken: String,
    val refreshToken: String
)
