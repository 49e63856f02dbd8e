package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Same forwarding as the ripple wrapper, but with no stroke width.
 */
private class ComplexWaveWrapper(
    private val modifier: Modifier,
    private val amplitude: Float,
    private val wavelength: Float,
    private val speed: Float,
    private val opacity: Float,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        com.lee.composeease.ui.chat.fragment.ComplexWaveEffectOrBox(
            modifier = modifier,
            amplitude = amplitude,
            wavelength = wavelength,
            speed = speed,
            opacity = opacity,
            content = content
        )
    }
}
