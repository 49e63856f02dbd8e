/*
 * Exposes a long preference as LiveData; readValue uses getLong, returning defValue when the key
 * is absent.
 */
package com.lee.kt.leeutils.utils

import android.content.SharedPreferences

class SharedPreferenceLongLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Long) : SharedPreferenceLiveData<Long>(sharedPrefs, key, defValue) {
    override fun readValue(): Long? {
        return sharedPrefs.getLong(key, defValue)
    }
}
