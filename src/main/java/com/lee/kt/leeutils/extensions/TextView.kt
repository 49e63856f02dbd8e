/*
 * Sets a TextView's left compound drawable and its gap together.
 */
package com.lee.kt.leeutils.extensions

import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Shows [drawableRes] left of the text, [padding] pixels away from it.
 */
fun TextView.setDrawableLeft(@DrawableRes drawableRes: Int, padding: Float) {
    compoundDrawablePadding = padding.toInt()
    // Zeros clear any top, right or bottom drawable.
    setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
}
