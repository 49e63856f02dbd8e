/*
 * Builds one request body shared by every login/register path: email-password and Google fields
 * sit side by side as nullables, and loginType tells which group is filled. The factories set only
 * their own group plus the matching LoginType code, leaving the other group null. safeCode,
 * verificationCode and firebaseIdToken are var, so a caller can fill them in on a request after it
 * is built, while the other fields are fixed at construction.
 */
package com.lee.composeease.ui.user.entity

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 登录/注册 请求体基础属性
 * 因为有多种登录/注册方式，因此任意一种登录/注册方式都需要所有属性
 * 碰到对应的属性通过 「对应的登录/注册方式」 获取这些属性
 */
@Keep
class UserRequest(
    // 普通登录/注册
    val email: String? = null,
    val password: String? = null,
    var safeCode: String? = null,
    var verificationCode: String? = null,
    // Google登录
    val firebaseUid: String? = null,
    val providerId: String? = null,
    val photoUrl: String? = null,
    val phoneNumber:String? = null,
    var firebaseIdToken: String? = null,
    // 登录/注册类型
    val loginType: Int = LoginType.EMAIL_PASSWORD.type
) : Serializable {

    // isVerify is accepted but not used
    fun fromEmail(
        email: String? = null,
        password: String? = null,
        safeCode: String? = null,
        verificationCode: String? = null,
        isVerify: Boolean = false
    ) = UserRequest(
        email,
        password,
        safeCode = safeCode,
        verificationCode = verificationCode,
        loginType = LoginType.EMAIL_PASSWORD.type
    )

    /**
     * Reads nothing from the receiver; it returns a new request with the same fields the companion
     * fromGoogle would set.
     */
    fun fromGoogle(
        email: String? = null,
        firebaseUid: String? = null,
        providerId: String? = null,
        photoUrl: String? = null,
        phoneNumber: String? = null,
        firebaseIdToken: String? = null
    ) = UserRequest(
        email,
        firebaseUid = firebaseUid,
        providerId = providerId,
        photoUrl = photoUrl,
        phoneNumber = phoneNumber,
        firebaseIdToken = firebaseIdToken,
        loginType = LoginType.GOOGLE.type
    )

    companion object {

        // email and password go in positionally as the first two constructor parameters; Google
        // fields stay null and loginType becomes 0.
        fun fromEmail(
            email: String? = null,
            password: String? = null,
            safeCode: String? = null,
            verificationCode: String? = null
        ) = UserRequest(
            email,
            password,
            safeCode = safeCode,
            verificationCode = verificationCode,
            loginType = LoginType.EMAIL_PASSWORD.type
        )

        // email fills the first parameter positionally; password, safeCode and verificationCode
        // stay null and loginType becomes 1.
        fun fromGoogle(
            email: String? = null,
            firebaseUid: String? = null,
            providerId: String? = null,
            photoUrl: String? = null,
            phoneNumber: String? = null,
            firebaseIdToken: String? = null
        ) = UserRequest(
            email,
            firebaseUid = firebaseUid,
            providerId = providerId,
            photoUrl = photoUrl,
            phoneNumber = phoneNumber,
            firebaseIdToken = firebaseIdToken,
            loginType = LoginType.GOOGLE.type
        )

    }

}
