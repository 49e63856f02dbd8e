/*
 * Sets the shared AnimationUtils.isAnimationInProgress flag while an Animator runs and clears it
 * when the animator ends.
 */
package com.lee.kt.leeutils.utils

import android.animation.Animator

class InitAnimationListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        AnimationUtils.isAnimationInProgress = true
    }

    override fun onAnimationEnd(animation: Animator) {
        AnimationUtils.isAnimationInProgress = false
    }

    /**
     * Cancel needs no reset here, because a cancelled platform Animator also calls onAnimationEnd.
     */
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
