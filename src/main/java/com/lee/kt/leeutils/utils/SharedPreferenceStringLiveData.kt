/*
 * Exposes a string preference as LiveData; readValue uses getString, returning defValue when the
 * key is absent.
 */
package com.lee.kt.leeutils.utils

import android.content.SharedPreferences

class SharedPreferenceStringLiveData(sharedPrefs: SharedPreferences, key: String, defValue: String) : SharedPreferenceLiveData<String>(sharedPrefs, key, defValue) {
    override fun readValue(): String? {
        return sharedPrefs.getString(key, defValue)
    }
}
