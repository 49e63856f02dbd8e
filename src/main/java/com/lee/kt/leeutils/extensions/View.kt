/*
 * Adds View and FrameLayout extension helpers for visibility, the soft keyboard, window insets,
 * outline setup, styled attributes and starting activities. The keyboard helpers use
 * WindowInsetsController on API 30 and later and fall back to InputMethodManager below that. Inset
 * handling has two parts: applyMarginInsets installs a listener that turns system-bar insets into
 * padding, and requestApplyInsetsWhenAttached makes sure an insets pass is dispatched, waiting for
 * attachment if needed.
 */
package com.lee.kt.leeutils.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import androidx.annotation.StyleableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.lee.kt.leeutils.utils.AlphaElevationOutlineProvider

/**
 * Only VISIBLE becomes GONE; both INVISIBLE and GONE become VISIBLE, so an INVISIBLE view is shown
 * rather than collapsed.
 */
fun View.toggle() {
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

/**
 * [View] to show keyboard.
 *
 */
@Suppress("MagicNumber")
fun View.showKeyboard() {
    if (context == null) return

    // On API 30 and later the controller may be null, and the safe call then skips the request.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowInsetsController?.show(WindowInsets.Type.ime())
    } else {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * [View] request apply insets.
 */
fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        // This listener is never removed, so every later attach also requests insets.
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}

private val zero = 0
fun FrameLayout.applyMarginInsets() {
    // Margins are captured once, when this is called; a view without MarginLayoutParams uses 0 for
    // each side.
    val margins =
        listOf(
            ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: zero),
            ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: zero),
            ((layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: zero),
            ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: zero)
        )
    val (left, top, right, bottom) = margins
    // Padding is the captured margin plus the system-bar inset, e.g. a topMargin of 8 and a status
    // bar of 24 give top padding 32. The insets are returned unconsumed, so children still receive
    // them.
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.updatePadding(
            left = (left + systemBars.left),
            top = (top + systemBars.top),
            right = (right + systemBars.right),
            bottom = (bottom + systemBars.bottom)
        )
        windowInsets
    }
}

private val textPaint = TextPaint()

/**
 * [View] to hide keyboard.
 *
 */
fun View.hideKeyboard() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowInsetsController?.hide(WindowInsets.Type.ime())
    } else {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

/**
 * [View] to set a simple default alpha elevation [AlphaElevationOutlineProvider]
 */
fun View.setDefaultAlphaOutlineProvider() {
    outlineProvider = AlphaElevationOutlineProvider()
}

/**
 * Returns null when attrs is null. Otherwise the caller owns the TypedArray and must recycle it,
 * so the Recycle lint warning is suppressed here.
 */
@SuppressLint("Recycle")
fun View.obtainTypedArrayOrNull(
    attrs: AttributeSet?,
    @StyleableRes res: IntArray
): TypedArray? = attrs?.let { context.obtainStyledAttributes(it, res) }

/**
 * Because T is reified, T::class.java is available, so callers name the activity as a type
 * argument instead of passing a Class.
 */
inline fun <reified T : AppCompatActivity> View.startActivityKtx() {
    context.startActivity(Intent(context, T::class.java))
}
