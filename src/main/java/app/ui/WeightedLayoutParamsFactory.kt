/*
 * Supplies a fresh LinearLayout.LayoutParams on each call, filling the parent in both directions
 * with weight 1.
 */
package app.ui

import android.widget.LinearLayout

object WeightedLayoutParamsFactory : () -> Any {
    override fun invoke(): Any {
        // Weight 1 shares leftover space.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        params.weight = 1f
        return params
    }
}
