/*
 * Draws the stop icon at 20 dp with a fixed tint, scaled by a State value so that a running scale
 * animation redraws it.
 */
package chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

private class StopButtonIcon(
    private val icon: ImageVector,
    private val tint: Color,
    private val scale: State<Float>
) {
    /**
     * Unlike the send icon, this one has no rotation, and its tint does not depend on any button
     * state.
     */
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        Icon(
            imageVector = icon,
            contentDescription = "停止",
            modifier = Modifier
                .size(20.dp)
                .scale(scale.value),
            tint = tint
        )
    }
}
