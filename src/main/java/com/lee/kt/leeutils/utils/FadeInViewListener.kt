/*
 * Can be passed wherever an Animator.AnimatorListener is required, without reacting to start, end,
 * cancel or repeat.
 */
package com.lee.kt.leeutils.utils

import android.animation.Animator

/**
 * Every callback does nothing.
 */
class FadeInViewListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
