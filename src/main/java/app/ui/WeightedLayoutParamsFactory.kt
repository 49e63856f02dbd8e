package app.ui

import android.widget.LinearLayout

object WeightedLayoutParamsFactory : () -> Any {
    override fun invoke(): Any {
        // -1 is MATCH_PARENT for both sides. Weight 1 shares leftover space.
        val params = LinearLayout.LayoutParams(-1, -1)
        params.weight = 1f
        return params
    }
}
