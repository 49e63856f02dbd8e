package com.lee.kt.leeutils.utils

import android.animation.Animator

/**
 * Start, end and repeat callbacks do nothing.
 */
class FadeInViewListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
        throw NullPointerException()
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
