package com.lee.kt.leeutils.utils

/**
 * Long flavour; readValue() narrows the base Any? result to Long?.
 */
class SharedPreferenceLongLiveData : SharedPreferenceLiveData<Long>() {
    override fun readValue(): Long? {
        return null
    }
}
