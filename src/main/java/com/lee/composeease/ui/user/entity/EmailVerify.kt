/*
 * Serializable wrapper holding one safeCode string, kept intact by @Keep.
 */
package com.lee.composeease.ui.user.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class EmailVerify(
    val safeCode: String
) : Serializable
