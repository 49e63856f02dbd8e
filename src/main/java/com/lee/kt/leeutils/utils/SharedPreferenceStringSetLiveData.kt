/*
 * Exposes a string-set preference as LiveData; readValue uses getStringSet, returning defValue
 * when the key is absent.
 */
package com.lee.kt.leeutils.utils

import android.content.SharedPreferences

class SharedPreferenceStringSetLiveData(sharedPrefs: SharedPreferences, key: String, defValue: Set<String>) : SharedPreferenceLiveData<Set<String>>(sharedPrefs, key, defValue) {
    override fun readValue(): Set<String>? {
        return sharedPrefs.getStringSet(key, defValue)
    }
}
