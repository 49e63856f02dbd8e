/*
 * Serializable user profile whose fields are all mutable and defaulted, so an empty instance has
 * null strings and paidLevel 0.
 */
package com.lee.composeease.ui.user.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class UserResponse (
    var id: String? = null,
    var username: String? = null,
    var email: String? = null,

    /**
     * 付费等级
     */
    var paidLevel: Int = 0,

    /**
     * 用户头像 URL
     */
    var photoUrl: String? = null,

    /**
     * Firebase 用户 UID
     */
    var firebaseUid: String? = null,

    /**
     * 生日
     */
    var birthday: String? = null
) : Serializable
