/*
 * Sign-in result with an optional EmailVerify and optional token-bearing user.
 */
package com.lee.composeease.ui.user.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class SignInResponse (
    val verify: EmailVerify? = null,
    val user: UserResponseWithToken? = null
) : Serializable
