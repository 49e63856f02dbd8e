package com.lee.kt.leeutils.extensions

import android.view.ViewTreeObserver

/**
 * Holds no view or action, so a layout pass it observes changes nothing.
 */
class OnceOnGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
    }
}
