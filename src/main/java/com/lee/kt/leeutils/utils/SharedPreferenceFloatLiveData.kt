/*
 * Float variant: readValue returns the stored float for key, or defValue when no entry exists.
 */
package com.lee.kt.leeutils.utils

import android.content.SharedPreferences

class SharedPreferenceFloatLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Float) :
    SharedPreferenceLiveData<Float>(sharedPrefs, key, defValue) {

    override fun readValue(): Float {
        return sharedPrefs.getFloat(key, defValue)
    }
}
