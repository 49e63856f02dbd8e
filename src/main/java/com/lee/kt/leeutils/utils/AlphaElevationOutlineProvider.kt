/*
 * Copies the BACKGROUND provider's shape, then overwrites only the outline alpha, which the
 * opacity of the elevation shadow follows.
 */
package com.lee.kt.leeutils.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * The background's outline with the view's alpha, so the elevation shadow fades with the view.
 */
class AlphaElevationOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        BACKGROUND.getOutline(view, outline)
        outline.alpha = view.alpha
    }
}
