package com.lee.baseactivity.login

/**
 * 登录状态回调接口
 */
interface LoginStatusListener {
    /**
     * 登录成功
     */
    fun onLoginSuccess()

    /**
     * 登录失败
     * @param code
     * @param errorMessage
     */
    fun onLoginFailure(code: Int, errorMessage: String)
}
