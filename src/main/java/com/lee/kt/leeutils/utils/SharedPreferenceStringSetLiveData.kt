package com.lee.kt.leeutils.utils

/**
 * String-set flavour; readValue() narrows the base Any? result to Set<String>?.
 */
class SharedPreferenceStringSetLiveData : SharedPreferenceLiveData<Set<String>>() {
    override fun readValue(): Set<String>? {
        return null
    }
}
