/*
 * Small internal helpers for views: setting a text color from a color resource, converting sp to
 * whole pixels, and reading styled attributes only when an AttributeSet exists.
 */
package com.lee.bottom.layout.extensions

import android.annotation.SuppressLint
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.annotation.StyleableRes
import androidx.core.content.ContextCompat

/**
 * The color argument is a color resource id, not an ARGB value, and ContextCompat resolves it
 * against the view's context.
 */
internal fun TextView.applyDefaultTextColor(color: Int) {
    setTextColor(ContextCompat.getColor(context, color))
}

/**
 * The result uses the display's font scale and density and is truncated toward zero, so 14 sp at a
 * scaled density of 2.625 gives 36.75, which becomes 36.
 */
internal fun TextView.spToPx(sp: Int): Int = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_SP,
    sp.toFloat(),
    context.resources.displayMetrics
).toInt()

/**
 * Returns null when attrs is null. Recycle lint is suppressed because the caller owns the array
 * and must recycle it.
 */
@SuppressLint("Recycle")
internal fun View.obtainTypedArrayOrNull(
    attrs: AttributeSet?,
    @StyleableRes res: IntArray
): TypedArray? = attrs?.let { context.obtainStyledAttributes(it, res) }
