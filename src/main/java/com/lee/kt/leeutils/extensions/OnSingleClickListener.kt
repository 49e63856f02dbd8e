/*
 * The flag belongs to the listener instance, so views sharing one instance are throttled together.
 */
package com.lee.kt.leeutils.extensions

import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs [block] for the first click only; further clicks are dropped until [interval] ms have
 * passed, when a posted task sets [clickAllowed] again.
 */
class OnSingleClickListener(
    private val interval: Long = 500L,
    private val block: (View) -> Unit
) : View.OnClickListener {

    val clickAllowed = AtomicBoolean(true)

    override fun onClick(v: View) {
        // getAndSet reads and clears the flag in one step, so two quick clicks can't both pass.
        if (clickAllowed.getAndSet(false)) {
            v.postDelayed({ clickAllowed.set(true) }, interval)
            block(v)
        }
    }
}
