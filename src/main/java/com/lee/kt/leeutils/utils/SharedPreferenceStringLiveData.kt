package com.lee.kt.leeutils.utils

/**
 * String flavour; readValue() narrows the base Any? result to String?.
 */
class SharedPreferenceStringLiveData : SharedPreferenceLiveData<String>() {
    override fun readValue(): String? {
        return null
    }
}
