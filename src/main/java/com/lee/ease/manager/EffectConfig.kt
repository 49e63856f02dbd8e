package com.lee.ease.manager

import androidx.annotation.Keep

/**
 * 特效配置
 * 用于配置各种特效的默认参数
 */
@Keep
data class EffectConfig(
    /** 是否启用模糊效果 */
    val enableBlur: Boolean = true,
    /** 默认模糊半径 */
    val defaultBlurRadius: Float = 10f,
    /** 是否启用粒子效果 */
    val enableParticles: Boolean = true,
    /** 最大粒子数量 */
    val maxParticlesCount: Int = 100,
    /** 是否启用3D效果 */
    val enable3DEffects: Boolean = true,
    /** 默认视差深度 */
    val defaultParallaxDepth: Float = 0.3f
)
