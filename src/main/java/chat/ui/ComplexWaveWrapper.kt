/*
 * Captures a modifier, four wave values and a content slot, and hands all of them to
 * ComplexWaveEffectOrBox when the object is invoked as a composable.
 */
package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Same forwarding as the ripple wrapper, but with no duration.
 */
private class ComplexWaveWrapper(
    private val modifier: Modifier,
    private val amplitude: Float,
    private val frequency: Float,
    private val speed: Float,
    private val decay: Float,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Nothing changes between calls, so every invocation renders the same captured values.
        com.lee.composeease.ui.chat.fragment.ComplexWaveEffectOrBox(
            modifier = modifier,
            amplitude = amplitude,
            frequency = frequency,
            speed = speed,
            decay = decay,
            content = content
        )
    }
}
