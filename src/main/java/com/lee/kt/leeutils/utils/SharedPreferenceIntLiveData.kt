/*
 * Exposes an int preference as LiveData; readValue uses getInt, returning defValue when the key is
 * absent.
 */
package com.lee.kt.leeutils.utils

import android.content.SharedPreferences

class SharedPreferenceIntLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Int) : SharedPreferenceLiveData<Int>(sharedPrefs, key, defValue) {

    override fun readValue(): Int? {
        return sharedPrefs.getInt(key, defValue)
    }
}
