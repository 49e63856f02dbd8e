package com.lee.kt.leeutils.utils

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * Subclasses supply readValue(), which onActive calls whenever the LiveData gains an active
 * observer; while active, every write to [key] is read again.
 */
abstract class SharedPreferenceLiveData<T>(
    val sharedPrefs: SharedPreferences,
    val key: String,
    val defValue: T
) : LiveData<T>() {

    private val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            @Suppress("UNCHECKED_CAST")
            if (changedKey == key) value = readValue() as T
        }

    /**
     * Declared as Any? so each subclass can narrow the return to its own T?.
     */
    abstract fun readValue():Any?

    override fun onActive() {
        @Suppress("UNCHECKED_CAST")
        value = readValue() as T
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
    }
}
