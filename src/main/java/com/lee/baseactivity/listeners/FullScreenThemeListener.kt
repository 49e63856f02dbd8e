/*
 * Describes how an activity page is styled: the theme resource, whether it is full screen, and its
 * transition animation type.
 */
package com.lee.baseactivity.listeners

import androidx.annotation.StyleRes
import com.lee.baseactivity.activities.BaseVMActivity

interface FullScreenThemeListener {

    /**
     * 预设的Theme
     */
    @StyleRes
    fun theme(): Int

    /**
     * 是否全屏
     */
    fun fullScreen(): Boolean

    /**
     * 动画类型
     */
    val animationType: BaseVMActivity.PageAnimationType
}
