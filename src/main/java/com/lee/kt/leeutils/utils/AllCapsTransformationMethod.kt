/*
 * Shows a view's text in uppercase using the locale read once when the object is built, while the
 * underlying text stays unchanged.
 */
package com.lee.kt.leeutils.utils

import android.content.Context
import android.graphics.Rect
import android.text.method.TransformationMethod
import android.view.View

/**
 * Transform input text into allcaps.
 */
class AllCapsTransformationMethod(context: Context) : TransformationMethod {
    /**
     * Read only at construction, so a later locale change does not reach this instance.
     */
    private val locale = context.resources.configuration.locale

    override fun getTransformation(source: CharSequence?, view: View): CharSequence? {
        // A null source gives null, and toString drops any spans in the text.
        return source?.toString()?.uppercase(locale)
    }

    override fun onFocusChanged(view: View, sourceText: CharSequence, focused: Boolean,
                                direction: Int, previouslyFocusedRect: Rect) {
        // Nothing to do here
    }
}
