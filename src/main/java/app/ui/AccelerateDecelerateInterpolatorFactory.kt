/*
 * Supplies a new AccelerateDecelerateInterpolator, typed as Any, through a callable function
 * object.
 */
package app.ui

import android.view.animation.AccelerateDecelerateInterpolator

object AccelerateDecelerateInterpolatorFactory : () -> Any {
    /**
     * Each call returns a new instance, and none are shared.
     */
    override fun invoke(): Any {
        return AccelerateDecelerateInterpolator()
    }
}
