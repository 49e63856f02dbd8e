package com.lee.kt.leeutils.extensions

import android.view.ViewTreeObserver

/**
 * onGlobalLayout always throws, so the first layout pass observed fails.
 */
class OnceOnGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // 调用即抛出空指针异常
        throw NullPointerException()
    }
}
