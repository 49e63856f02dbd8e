/*
 * Draws a loading spinner made of three sweep-gradient circles stacked in one square box. One
 * infinite transition drives a slow rotation of the whole box and a faster rotation of each
 * circle, with staggered delays so the circles move out of step.
 */
package com.lee.ease.advanced

import androidx.annotation.Keep
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.tooling.preview.Preview

/**
 * Each circle fades from transparent to color around its center; rotating the layer moves where
 * the bright edge sits.
 */
@Composable
fun GradientCircle(color: Color, rotation: Float, modifier: Modifier = Modifier) {
    Canvas(
        modifier.graphicsLayer { rotationZ = rotation },
        {
            drawCircle(
                brush = Brush.sweepGradient(listOf(Color.Transparent, color)),
                radius = size.minDimension / 2
            )
        }
    )
}

@Keep
@Composable
fun LoadingGradientSpinner(
    color1: Color = Color(0xFF2979FF),
    color2: Color = Color(0xFFFF5252),
    color3: Color = Color(0xFF8246FF),
    modifier: Modifier = Modifier
) {
    // A single transition, remembered across recompositions, drives all four animated values.
    val infiniteTransition = rememberInfiniteTransition()

    // 旋转动画
    val groupRotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(20_000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    val delayMillis1 = 0
    // Each circle spins once per 2000 ms; the tween delay repeats within every cycle, so cycles
    // last 2000, 2200 and 2400 ms and the circles drift apart.
    val duration = 2000
    val rotation1 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(duration, delayMillis1, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    val delayMillis2 = 200
    val rotation2 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(duration, delayMillis2, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    val delayMillis3 = 400
    val rotation3 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(duration, delayMillis3, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    // aspectRatio(1f) makes the box square, so each full-size canvas and its circle share one
    // center.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .rotate(groupRotation),
        contentAlignment = Alignment.TopStart
    ) {
        // Later circles draw over earlier ones, so color3 is on top where they overlap.
        GradientCircle(color1, rotation1, Modifier.fillMaxSize())
        GradientCircle(color2, rotation2, Modifier.fillMaxSize())
        GradientCircle(color3, rotation3, Modifier.fillMaxSize())
    }
}

/**
 * Previews the spinner with its default colors in a 200dp square.
 */
@Preview(heightDp = 200, showBackground = true, widthDp = 200)
@Composable
fun LoadingGradientSpinnerPreview() {
    LoadingGradientSpinner()
}
