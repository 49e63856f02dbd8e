/*
 * Animator listener whose start, end, cancel and repeat callbacks are all empty, so attaching it
 * has no observable effect.
 */
package com.lee.kt.leeutils.utils

import android.animation.Animator

class SlideListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
