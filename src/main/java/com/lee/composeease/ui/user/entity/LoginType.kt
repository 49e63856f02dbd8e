/*
 * Login types, each carrying the Int code stored in UserRequest.loginType.
 */
package com.lee.composeease.ui.user.entity

import androidx.annotation.Keep

// 登录/注册类型
@Keep
enum class LoginType(val type: Int) {
    EMAIL_PASSWORD(0),
    GOOGLE(1)
}
