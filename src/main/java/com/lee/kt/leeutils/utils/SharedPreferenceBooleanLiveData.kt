/*
 * Boolean variant of SharedPreferenceLiveData: readValue returns the stored boolean for key, or
 * defValue when the preferences hold no such entry.
 */
package com.lee.kt.leeutils.utils

import android.content.SharedPreferences

class SharedPreferenceBooleanLiveData(sharedPrefs: SharedPreferences,
                                      key: String,
                                      defValue: Boolean
                                      ) : SharedPreferenceLiveData<Boolean>(sharedPrefs, key, defValue) {

    override fun readValue(): Boolean {
        return sharedPrefs.getBoolean(key, defValue)
    }
}
