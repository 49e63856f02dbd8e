/*
 * Pairs a non-null user profile with its access and refresh token strings.
 */
package com.lee.composeease.ui.user.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class UserResponseWithToken (
    val accessToken: String,
    val refreshToken: String,
    val user: UserResponse
) : Serializable
