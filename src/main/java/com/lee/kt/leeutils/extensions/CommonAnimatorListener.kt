/*
 * Open, so an anonymous object can extend it and override just onAnimationEnd, for example;
 * callbacks that aren't overridden do nothing.
 */
package com.lee.kt.leeutils.extensions

import android.animation.Animator

/**
 * Animator listener with empty callbacks, so callers override only the ones they need.
 */
open class CommonAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
