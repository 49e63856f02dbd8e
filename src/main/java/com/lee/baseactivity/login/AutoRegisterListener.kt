/*
 * Ties a listener's registration with GlobalLoginState to a LifecycleOwner's life: construction
 * registers it and starts observing, and the owner's destroy event unregisters it and stops
 * observing.
 */
package com.lee.baseactivity.login

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AutoRegisterListener(
    owner: LifecycleOwner,
    private val listener: LoginStatusListener
) : LoginStatusListener, DefaultLifecycleObserver {

    init {
        owner.lifecycle.addObserver(this)
        // The wrapped listener, not this wrapper, goes into the global list, so notifications
        // reach it directly.
        GlobalLoginState.registerListener(listener)
    }

    override fun onLoginSuccess() {
        listener.onLoginSuccess()
    }

    override fun onLoginFailure(code: Int, errorMessage: String) {
        listener.onLoginFailure(code, errorMessage)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        GlobalLoginState.unregisterListener(listener)
        owner.lifecycle.removeObserver(this)
    }

}
