/*
 * Paints a full-size box behind the send button and chooses its brush from the current button
 * state each time it recomposes.
 */
package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import com.lee.composeease.ui.chat.fragment.SendButtonState

private class SendButtonBackground(
    private val filledBrush: Brush,
    private val buttonState: State<SendButtonState>,
    private val contentColor: State<Color>
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = when (buttonState.value) {
                        // Only the FILLED state uses the supplied brush. Every other state paints
                        // a flat colour read from contentColor, so changing that State also
                        // repaints the box.
                        SendButtonState.FILLED -> filledBrush
                        else -> SolidColor(contentColor.value)
                    }
                )
        )
    }
}
