package com.lee.kt.leeutils.lifecycle

import androidx.lifecycle.MutableLiveData

/**
 * A [MutableLiveData] of a [Unit] [Event] to be used as a reactive signal without any data emitted.
 */
class MutableUnitLiveEvent: MutableLiveData<Event<Unit>>()
