package com.lee.kt.leeutils.utils

import androidx.lifecycle.LiveData

/**
 * Subclasses supply readValue(), which onActive calls whenever the LiveData gains an active
 * observer.
 */
abstract class SharedPreferenceLiveData<T> : LiveData<T>() {

    /**
     * Declared as Any? so each subclass can narrow the return to its own T?.
     */
    abstract fun readValue():Any?

    override fun onActive() {
        readValue()
    }

    override fun onInactive() {

    }
}
