/*
 * Distorts whatever content it wraps with a runtime shader that shifts sampled pixels along sine
 * and cosine waves. A frame loop writes elapsed seconds into a float state. Reading that state
 * during composition recomposes the function on every frame, which pushes time, screen size,
 * amplitude, frequency and speed into the shader through RuntimeShaderUtil and builds a new render
 * effect. The effect is set on the graphicsLayer of a full-size Box, so the content is drawn
 * through the shader.
 */
package com.example.shaderrippleeffect

import app.ripple.RuntimeShaderUtil
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun ComplexWaveEffect(
    modifier: Modifier = Modifier,
    amplitude: Float = 0.5f,
    frequency: Float = 18f,
    speed: Float = 10f,
    decay: Float = 1f,
    agslSource:String?=null,
    content: @Composable () -> Unit,
) {
    // This float state is written from the frame callback, and its only reader is the setTime call
    // below, which ties recomposition to frames.
    val time = remember { mutableFloatStateOf(0f) }
    // Captured once per composition, so elapsed shader time starts near zero.
    val baseTime = remember { System.nanoTime() }

    // Reading the configuration here makes a rotation or window change recompose with the new
    // screen dimensions.
    val configuration = LocalConfiguration.current
    // Uses the full screen size, not this composable's bounds. For example, 360dp at density 3
    // gives 1080px.
    val sizeX = with(LocalDensity.current) {
        configuration.screenWidthDp.dp.toPx()
    }
    val sizeY = with(LocalDensity.current) {
        configuration.screenHeightDp.dp.toPx()
    }

    // Each axis is displaced by sin or cos times uStrength, so pixels shift by at most ±uStrength
    // px.
    val complexWaveAGSL =
            "uniform shader inputShader;\n" +
                    "uniform float uTime;\n" +
                    "uniform float2 uSize;\n" +
                    "uniform float uSpeed;\n" +
                    "uniform float uStrength;\n" +
                    "uniform float uFrequency;\n" +
                    "\n" +
                    "half4 main(float2 fragCoord) {\n" +
                    "    float2 normalizedPosition = fragCoord / uSize;\n" +
                    "    float moveAmount = uTime * uSpeed;\n" +
                    "    \n" +
                    "    float2 newPosition = fragCoord;\n" +
                    "    newPosition.x += sin((normalizedPosition.x + moveAmount) * uFrequency) * uStrength;\n" +
                    "    newPosition.y += cos((normalizedPosition.y + moveAmount) * uFrequency) * uStrength;\n" +
                    "    \n" +
                    "    return inputShader.eval(newPosition);\n" +
                    "}"

    val shader = remember {
        // A non-null agslSource replaces the built-in source entirely. Later changes to it are ignored
        // because of remember.
        RuntimeShaderUtil.makeShader(agslSource ?: complexWaveAGSL)
    }
    // Keyed on Unit, so the loop starts once and stops only when it leaves composition.
    LaunchedEffect(key1 = Unit) {
        // Advance the shader time every frame, measured from the first composition.
        while (true) {
            // Gives elapsed seconds scaled by decay. For example, 2.5e9 ns with decay 1 gives 2.5.
            withFrameNanos { frameTimeNanos ->
                time.floatValue = (frameTimeNanos - baseTime) / 1_000_000_000f * decay
            }
        }
    }

    // Reading time here recomposes this function every frame, which re-applies all uniforms.
    RuntimeShaderUtil.setTime(shader, time.floatValue)
    // In the built-in source, fragCoord is divided by this size, so pixel x 540 of a 1080 px width
    // becomes 0.5 before the wave is applied.
    RuntimeShaderUtil.setSize(shader, floatArrayOf(sizeX, sizeY))
    // The amplitude is passed in as the strength value, so with the built-in source the default of
    // 0.5 moves a pixel at most half a pixel each way.
    RuntimeShaderUtil.setStrength(shader, amplitude)
    RuntimeShaderUtil.setFrequency(shader, frequency)
    // In the built-in source, the phase advances by speed times frequency radians per second of
    // shader time, so speed 10 and frequency 18 give 180 when decay is 1.
    RuntimeShaderUtil.setSpeed(shader, speed)

    // A new render effect is built on every recomposition.
    val effect = RuntimeShaderUtil.createRuntimeShaderEffect(shader).asComposeRenderEffect()

    Box(modifier = modifier
        .fillMaxSize()
        .graphicsLayer {
            // Setting renderEffect on the layer applies the shader to everything the Box draws,
            // including the content.
            renderEffect = effect
        },
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
