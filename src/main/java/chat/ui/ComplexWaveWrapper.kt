package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Same forwarding as the ripple wrapper, but with no stroke width.
 */
private class ComplexWaveWrapper(
    private val modifier: Modifier,
    private val startPadding: Float,
    private val topPadding: Float,
    private val endPadding: Float,
    private val bottomPadding: Float,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        com.lee.composeease.ui.chat.fragment.ComplexWaveEffectOrBox(
            modifier = modifier,
            amplitude = startPadding,
            wavelength = topPadding,
            speed = endPadding,
            opacity = bottomPadding,
            content = content
        )
    }
}
