/*
 * LiveData that runs a suspending block again and again and posts each result. A polling coroutine
 * starts when the first observer becomes active and is cancelled when none remain. The first value
 * is posted at once, and each later one after another intervalMs pause.
 */
package com.lee.kt.leeutils.utils

import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * A [MediatorLiveData] that posts the result of [block] every [intervalMs] while it is active.
 */
class IntervalMediatorLiveData<P, T> : MediatorLiveData<T> {

    private var job: Job? = null

    constructor(
        timeInterval: Long,
        block: suspend () -> T
    ) : super() {
        this.intervalMs = timeInterval
        this.block = block
    }

    private var intervalMs: Long = 0
    private val block: suspend () -> T

    override fun onActive() {
        super.onActive()
        // In GlobalScope the loop stops only when onInactive cancels this job.
        job = GlobalScope.launch {
            while (isActive) {
                // postValue is needed because the coroutine runs on Dispatchers.Default, not on
                // the main thread.
                postValue(block())
                // With timeInterval 1000, values arrive at about 0, then 1000 ms plus block time,
                // and so on; delay also ends the loop when the job is cancelled.
                delay(intervalMs)
            }
        }
    }

    override fun onInactive() {
        super.onInactive()
        job?.cancel()
        job = null
    }
}
