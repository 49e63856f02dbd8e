/*
 * Sets a view's layout height to the top system window inset every time insets are dispatched to
 * it.
 */
package com.lee.kt.leeutils.utils

import android.view.View
import android.view.WindowInsets

object HeightTopWindowInsetsListener: View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val topInset = insets.systemWindowInsetTop

        // Layout is requested only when the height really differs, which avoids a layout pass on
        // every dispatch.
        if (v.layoutParams.height != topInset) {
            v.layoutParams.height = topInset
            v.requestLayout()
        }

        // The insets are returned without being consumed.
        return insets
    }
}
