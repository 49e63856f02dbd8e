/*
 * Graphics-layer block that shifts content by half the swipe offset and fades it linearly,
 * reaching alpha 0 at ±maxOffset.
 */
package app.chat2

import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.abs

internal class SwipeGraphicsLayer(
    private val maxOffset: Float,
    private val swipeOffset: () -> Float,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.translationX = swipeOffset() / 2
        scope.alpha = 1 - abs(swipeOffset()) / maxOffset
    }
}
