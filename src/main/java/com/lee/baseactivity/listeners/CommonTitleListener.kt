package com.lee.baseactivity.listeners

import androidx.annotation.DrawableRes

/**
 * Title bar settings. An action getter that returns null means no custom handler.
 */
interface CommonTitleListener {
    /**
     * 是否显示 标题
     */
    val titleShow: Boolean

    /**
     * 标题文字， 空 或者 空字符串 不显示
     */
    val titleMain: String?

    /**
     * 标题文字点击事件
     */
    fun titleMainAction(): (() -> Unit)? {
        return null
    }

    /**
     * 右边标题文字，空 或者 空字符串 不显示
     */
    val titleEnd: String?

    /**
     * 右边标题图标的drawable，空不显示
     */
    @get:DrawableRes
    val titleEndDrawable: Int?

    /**
     * 右边标题点击事件
     */
    fun titleEndAction(): (() -> Unit)? {
        return null
    }

    /**
     * 返回按钮点击事件
     */
    fun titleBackAction(): (() -> Unit)? {
        // Null lets the host fall back to its default back handling.
        return null
    }


}
