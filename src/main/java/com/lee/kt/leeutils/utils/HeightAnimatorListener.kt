/*
 * Animator listener whose start, end, cancel and repeat callbacks are all empty, so registering it
 * has no effect.
 */
package com.lee.kt.leeutils.utils

import android.animation.Animator

class HeightAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
