/*
 * Immutable default settings for a wave effect, covering amplitude, frequency, decay, speed and
 * duration.
 */
package com.example.shaderrippleeffect.data

data class WaveEffectParams(
    val amplitude: Float = 40f,
    val frequency: Float = 20f,
    val decay: Float = 5f,
    val speed: Float = 1000f,
    val duration: Float = 3f
)
