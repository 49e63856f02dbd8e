package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Forwards every argument unchanged; the ripple values stay plain Float, so no Dp
 * conversion happens here.
 */
private class ShaderRippleWrapper(
    private val modifier: Modifier,
    private val amplitude: Float,
    private val frequency: Float,
    private val speed: Float,
    private val decay: Float,
    private val duration: Float,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Content is passed through, not invoked here, so the callee decides whether it is drawn.
        com.lee.composeease.ui.chat.fragment.ShaderRippleOrBox(
            modifier = modifier,
            amplitude = amplitude,
            frequency = frequency,
            speed = speed,
            decay = decay,
            duration = duration,
            content = content
        )
    }
}
