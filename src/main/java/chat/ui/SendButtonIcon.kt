/*
 * Draws the send icon at 20 dp and tints it by the button state. Its rotation and scale are read
 * from State objects, so the animations that drive them redraw it.
 */
package chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.lee.composeease.ui.chat.fragment.SendButtonState

private class SendButtonIcon(
    private val filledColor: Color,
    private val unfilledColor: Color,
    private val icon: ImageVector,
    private val sendButtonState: State<SendButtonState>,
    private val rotation: State<Float>,
    private val scale: State<Float>
) {
    /**
     * Declared as an AnimatedVisibilityScope extension, so it can only be called inside
     * AnimatedVisibility content, though the scope is not otherwise used.
     */
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        Icon(
            imageVector = icon,
            contentDescription = "发送",
            modifier = Modifier
                .size(20.dp)
                .rotate(rotation.value)
                .scale(scale.value),
            tint = if (sendButtonState.value == SendButtonState.FILLED) {
                filledColor
            } else {
                // Every state other than FILLED falls back to this colour.
                unfilledColor
            }
        )
    }
}
