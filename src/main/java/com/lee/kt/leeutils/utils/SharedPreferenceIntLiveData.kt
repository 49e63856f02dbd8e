package com.lee.kt.leeutils.utils

/**
 * Int flavour; readValue() narrows the base Any? result to Int?.
 */
class SharedPreferenceIntLiveData : SharedPreferenceLiveData<Int>() {

    override fun readValue(): Int? {
        return null
    }
}
