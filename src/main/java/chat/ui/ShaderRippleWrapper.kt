package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Forwards every argument unchanged; the padding and stroke values stay plain Float, so no Dp
 * conversion happens here.
 */
private class ShaderRippleWrapper(
    private val modifier: Modifier,
    private val startPadding: Float,
    private val topPadding: Float,
    private val endPadding: Float,
    private val bottomPadding: Float,
    private val strokeWidth: Float,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Content is passed through, not invoked here, so the callee decides whether it is drawn.
        com.lee.composeease.ui.chat.fragment.ShaderRippleOrBox(
            modifier = modifier,
            radius = startPadding,
            rippleWidth = topPadding,
            damping = endPadding,
            duration = bottomPadding,
            strokeWidth = strokeWidth,
            content = content
        )
    }
}
