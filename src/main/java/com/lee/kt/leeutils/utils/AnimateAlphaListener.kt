/*
 * Implements a view Animation listener whose start, end and repeat callbacks are all empty, so
 * attaching it changes nothing.
 */
package com.lee.kt.leeutils.utils

import android.view.animation.Animation

class AnimateAlphaListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
