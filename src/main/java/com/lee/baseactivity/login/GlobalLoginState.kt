/*
 * Keeps one process-wide list of login listeners and passes each success or failure notice to all
 * of them in registration order.
 */
package com.lee.baseactivity.login

object GlobalLoginState {

    private val loginStatusListeners = mutableListOf<LoginStatusListener>()

    fun notifyLoginFailure(errorCode: Int, errorMessage: String) {
        loginStatusListeners.forEach { it.onLoginFailure(errorCode, errorMessage) }
    }

    fun notifyLoginSuccess() {
        loginStatusListeners.forEach { it.onLoginSuccess() }
    }

    fun registerListener(listener: LoginStatusListener) {
        // contains uses equals, so registering the same listener twice still gives one call per
        // notice.
        if (!loginStatusListeners.contains(listener)) {
            loginStatusListeners.add(listener)
        }
    }

    fun unregisterListener(listener: LoginStatusListener) {
        loginStatusListeners.remove(listener)
    }

}
