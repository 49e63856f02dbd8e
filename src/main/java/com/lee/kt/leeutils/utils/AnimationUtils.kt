/*
 * @Volatile makes a write on one thread visible to readers on other threads.
 */
package com.lee.kt.leeutils.utils

/**
 * Whether an animation watched by [InitAnimationListener] is running.
 */
object AnimationUtils {
    @Volatile
    var isAnimationInProgress = false
}
