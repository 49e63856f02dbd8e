/*
 * Immutable set of default tuning values for a reveal transition; copy() gives variants with
 * single values changed.
 */
package com.example.shaderrippleeffect.data

data class RevealTransitionParams(
    val speed: Float = 1200f,
    val frequency: Float = 40f,
    val amplitude: Float = 30.5f,
    val edgeWidth: Float = 0f,
    val wiggleStrength: Float = 38f,
    val duration: Float = 3f,
    val transitionDelay: Long = 200L
)
