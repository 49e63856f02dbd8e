/*
 * Wraps composable content in a full-size Box whose graphics layer applies a render effect built
 * from an AGSL ripple shader through RuntimeShaderUtil. A tap stores its position and bumps a
 * counter. The counter restarts a frame loop that writes elapsed seconds into state. Because
 * composition reads that state, every frame recomposes, pushes fresh uniforms into the one
 * remembered shader and builds a new render effect. In the default shader, a pixel 16 px from the
 * origin with speed 8 waits 2 seconds before it moves.
 */
package com.example.shaderrippleeffect

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.ripple.RuntimeShaderUtil

// Default AGSL ripple shader, used when no shader source is passed in
private const val AGSL =
    "uniform shader inputShader;\nuniform float2 uResolution;\nuniform float2 uOrigin;\nuniform float uTime;\nuniform float uAmplitude;\nuniform float uFrequency;\nuniform float uDecay;\nuniform float uSpeed;\n\nhalf4 main(float2 fragCoord) {\n    float2 pos = fragCoord;\n    float distance = length(pos - uOrigin);\n    float delay = distance / uSpeed;\n    float time = max(0.0, uTime - delay);\n    float rippleAmount = uAmplitude * sin(uFrequency * time) * exp(-uDecay * time);\n    float2 n = normalize(pos - uOrigin);\n    float2 newPos = pos + rippleAmount * n;\n    return inputShader.eval(newPos);\n}"

@Composable
fun ShaderRippleEffect(
    modifier: Modifier = Modifier,
    amplitude: Float = 12.0f,
    frequency: Float = 15.0f,
    speed: Float = 8.0f,
    decay: Float = 1800.0f,
    duration: Float = 3.0f,
    agslSource: String? = null,
    content: @Composable () -> Unit
) {
    // Composition reads this value for the origin uniform, so a tap recomposes with the new
    // centre.
    var origin by remember { mutableStateOf(Offset.Zero) }
    // This is the LaunchedEffect key. Changing it cancels the running loop and starts a new one.
    // Key 0 also runs once on first composition, with the origin at Offset.Zero.
    val touchIndex = remember { mutableIntStateOf(0) }
    val progress = remember { mutableFloatStateOf(0f) }
    // Restarts the ripple clock on every tap and advances it frame by frame
    LaunchedEffect(touchIndex.intValue) {
        // The first frame's timestamp is the baseline, so progress starts near zero on each
        // restart.
        val startNanos = withFrameNanos { it }
        do {
            // Nanoseconds become seconds, and the loop stops once elapsed reaches duration. With
            // duration 3 that is about three seconds of frames.
            val elapsed = (withFrameNanos { it } - startNanos) / 1_000_000_000f
            progress.floatValue = elapsed
        } while (elapsed < duration)
    }
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // The screen size, not the Box's measured size, goes into the resolution uniform.
    val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }
    val shaderSource = agslSource ?: AGSL
    // The shader is built once. A later change to agslSource does not rebuild it.
    val shader = remember { RuntimeShaderUtil.createShader(shaderSource) }
    // Uniforms are rewritten on the same shader instance at every recomposition, including each
    // frame of the loop.
    RuntimeShaderUtil.setResolution(shader, floatArrayOf(screenWidthPx, screenHeightPx))
    RuntimeShaderUtil.setOrigin(shader, floatArrayOf(origin.x, origin.y))
    RuntimeShaderUtil.setTime(shader, progress.floatValue)
    RuntimeShaderUtil.setAmplitude(shader, amplitude)
    RuntimeShaderUtil.setFrequency(shader, frequency)
    RuntimeShaderUtil.setSpeed(shader, speed)
    RuntimeShaderUtil.setDecay(shader, decay)
    // A new render effect is built on each recomposition and read by the graphicsLayer block.
    val renderEffect = RuntimeShaderUtil.createRenderEffect(shader).asComposeRenderEffect()
    Box(
        modifier = modifier
            .fillMaxSize()
            .graphicsLayer { this.renderEffect = renderEffect }
            .pointerInput(Unit) {
                detectTapGestures { offset ->
                    origin = offset
                    // Repeated taps always change the key, even at the same offset, so each tap
                    // restarts the ripple.
                    touchIndex.intValue += 1
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
