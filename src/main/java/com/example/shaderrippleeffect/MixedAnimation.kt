/*
 * Applies runtime-shader render effects to full-screen Compose content and drives them from taps.
 * RevealShaderEffect records each tap's position and a running tap count into state. It passes
 * both to ExpandingWaveEffect, which wraps content built by revealWaveContent. Each effect
 * composable works the same way: a LaunchedEffect keyed on tapCount hands a progress float state
 * to an animation function. Every recomposition then copies the center, the screen resolution and
 * the progress into a remembered shader, and wraps that shader as a render effect on a
 * graphicsLayer. RevealContentTransition stacks two full-size boxes and uses a boolean state to
 * swap which content sits underneath and which sits inside the shader layer.
 */
package com.example.shaderrippleeffect

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.ripple.RenderEffectLayerBlock
import app.ripple.RuntimeShaderUtil
import app.ripple.recordTaps
import app.ripple.revealWaveContent
import app.ripple.runRevealAnimation
import app.ripple.runWaveAnimation
import com.example.shaderrippleeffect.data.RevealTransitionParams
import com.example.shaderrippleeffect.data.WaveEffectParams

@Composable
fun ExpandingWaveEffect(
    center: Offset,
    tapCount: Int,
    params: WaveEffectParams,
    content: @Composable () -> Unit
) {
    // Starts at 0 and survives recomposition. Reading floatValue below during composition
    // subscribes this function, so every change recomposes it and re-sends the value to the
    // shader.
    val progress = remember { mutableFloatStateOf(0f) }
    // Keyed on tapCount, so a new tap cancels the running animation coroutine and
    // launches a fresh one, while an unchanged value leaves it running.
    LaunchedEffect(key1 = tapCount) {
        runWaveAnimation(tapCount, params, progress)
    }

    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Uses the whole screen size, not this Box's measured size. For example, 400dp at density 2.5
    // gives 1000px.
    val width = with(density) { configuration.screenWidthDp.dp.toPx() }
    val height = with(density) { configuration.screenHeightDp.dp.toPx() }

    // Created only once for as long as this composable stays in the composition. The setters below
    // run on every recomposition and update this same instance.
    val waveShader = remember { RuntimeShaderUtil.createWaveShader() }
    // Only pass a finite center to the shader
    if (center.x.isFinite() && center.y.isFinite()) {
        RuntimeShaderUtil.setCenter(waveShader, floatArrayOf(center.x, center.y))
    }

    // A zero dimension skips the resolution update in that pass instead of sending it to the
    // shader.
    if (width > 0f && height > 0f) {
        RuntimeShaderUtil.setResolution(waveShader, floatArrayOf(width, height))
    }
    if (progress.floatValue.isFinite()) {
        RuntimeShaderUtil.setProgress(waveShader, progress.floatValue)
    }
    RuntimeShaderUtil.setWaveAmplitude(waveShader)
    RuntimeShaderUtil.setWaveFrequency(waveShader)
    RuntimeShaderUtil.setWaveSpeed(waveShader)
    RuntimeShaderUtil.setWaveWidth(waveShader)
    // Rebuilt on each recomposition from the remembered shader, after all of the setters above
    // have run.
    val waveEffect = RuntimeShaderUtil.createRuntimeShaderEffect(waveShader).asComposeRenderEffect()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer { renderEffect = waveEffect }
    ) {
        content()
    }
}

@Composable
fun RevealContentTransition(
    center: Offset,
    tapCount: Int,
    params: RevealTransitionParams,
    firstContent: @Composable () -> Unit,
    secondContent: @Composable () -> Unit
) {
    val progress = remember { mutableFloatStateOf(0f) }
    // Starts true, so at first secondContent is drawn underneath and firstContent inside the
    // effect layer. Flipping it swaps the two.
    val isBackgroundContent = remember { mutableStateOf(true) }
    LaunchedEffect(key1 = tapCount) {
        runRevealAnimation(tapCount, params, isBackgroundContent, progress)
    }

    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val width = with(density) { configuration.screenWidthDp.dp.toPx() }
    val height = with(density) { configuration.screenHeightDp.dp.toPx() }

    val shader = remember { RuntimeShaderUtil.createRevealShader() }
    // Only pass a finite center to the shader
    if (center.x.isFinite() && center.y.isFinite()) {
        RuntimeShaderUtil.setCenter(shader, floatArrayOf(center.x, center.y))
    }
    // Same screen-based size and zero guard as in ExpandingWaveEffect.
    if (width > 0f && height > 0f) {
        RuntimeShaderUtil.setResolution(shader, floatArrayOf(width, height))
    }

    if (progress.floatValue.isFinite()) {
        RuntimeShaderUtil.setProgress(shader, progress.floatValue)
    }
    RuntimeShaderUtil.setRevealEdge(shader)
    RuntimeShaderUtil.setRevealSoftness(shader)
    RuntimeShaderUtil.setRevealFalloff(shader)
    RuntimeShaderUtil.setRevealBlend(shader)
    RuntimeShaderUtil.setRevealScale(shader)
    val renderEffect = RuntimeShaderUtil.createRuntimeShaderEffect(shader).asComposeRenderEffect()
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Drawn without the effect; the reveal layer on top covers it
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            if (isBackgroundContent.value) secondContent() else firstContent()
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    RenderEffectLayerBlock(renderEffect, 0)(this)
                }
        ) {
            // Always the opposite choice to the box underneath, so each content appears exactly
            // once.
            if (isBackgroundContent.value) firstContent() else secondContent()
        }
    }
}

@Composable
fun RevealShaderEffect(
    waveParams: WaveEffectParams = WaveEffectParams(),
    revealParams: RevealTransitionParams = RevealTransitionParams(),
    firstContent: @Composable () -> Unit,
    secondContent: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Offset.Zero is finite, so the center guard passes before any tap. Offset.Unspecified
        // would hold NaN components and be skipped.
        val center = remember { mutableStateOf(Offset.Zero) }
        // Both states are written by the tap handler and read below, so each change of tapCount
        // restarts the wave animation through its LaunchedEffect key.
        val tapCount = remember {  mutableIntStateOf(0) }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    recordTaps(this, center, tapCount)
                }
        ) {
            // Reading center.value and tapCount.intValue here makes this scope recompose whenever
            // either changes.
            ExpandingWaveEffect(
                center = center.value,
                tapCount = tapCount.intValue,
                params = waveParams
            ) {
                // Receives the state holders rather than their current values, so it can read the
                // latest tap on its own.
                revealWaveContent(
                    revealParams,
                    firstContent,
                    secondContent,
                    center,
                    tapCount
                )
            }
        }
    }
}
