package com.lee.kt.leeutils.lifecycle

import androidx.lifecycle.MutableLiveData

/**
 * [MutableLiveData] that holds an [Event]
 */
class MutableLiveEvent<T : Any> : MutableLiveData<Event<T>>()
