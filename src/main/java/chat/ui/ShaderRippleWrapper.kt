package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Forwards every argument unchanged; the ripple and stroke values stay plain Float, so no Dp
 * conversion happens here.
 */
private class ShaderRippleWrapper(
    private val modifier: Modifier,
    private val radius: Float,
    private val rippleWidth: Float,
    private val damping: Float,
    private val duration: Float,
    private val strokeWidth: Float,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Content is passed through, not invoked here, so the callee decides whether it is drawn.
        com.lee.composeease.ui.chat.fragment.ShaderRippleOrBox(
            modifier = modifier,
            radius = radius,
            rippleWidth = rippleWidth,
            damping = damping,
            duration = duration,
            strokeWidth = strokeWidth,
            content = content
        )
    }
}
