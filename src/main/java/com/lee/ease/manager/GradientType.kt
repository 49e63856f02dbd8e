package com.lee.ease.manager

import androidx.annotation.Keep

/**
 * 渐变类型
 */
@Keep
enum class GradientType {
    /** 线性渐变 */
    Linear,

    /** 径向渐变 */
    Radial,

    /** 扫描渐变 */
    Sweep
}
