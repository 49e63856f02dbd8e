package com.lee.bottom.layout.bottom

import android.graphics.drawable.Drawable

/**
 * Per-item settings read by BottomBarItem. Defaults are zero, false or null. Because it is a data
 * class, equals and hashCode follow the current values of every field, goInterceptor included.
 */
data class BottomConfig(
    /** 默认图标 */
    var normalIcon: Drawable? = null,
    /** 选中图标 */
    var selectedIcon: Drawable? = null,
    /** 标签文本 */
    var title: String? = null,
    /** 是否拦截点击 */
    var isIntercepted: Boolean = false,
    /** 图标宽度 */
    var iconWidth: Int = 0,
    /** 图标高度 */
    var iconHeight: Int = 0,
    /** 标签文本是否加粗 */
    var titleTextBold: Boolean = false,
    /** 标签文本大小 */
    var titleTextSize: Int = 0,
    /** 标签文本默认颜色 */
    var titleNormalColor: Int = 0,
    /** 标签文本选中颜色 */
    var titleSelectedColor: Int = 0,
    /** 标签文本 Margin Icon Top */
    var titleMarginIconTop: Int = 0,
    /** 未读消息文本大小 */
    var unreadTextSize: Int = 0,
    /** 未读消息显示临界值 */
    var unreadNumThreshold: Int = 0,
    /** 未读消息文本颜色 */
    var unreadTextColor: Int = 0,
    /** 未读消息文本背景色 */
    var unreadTextBg: Int = 0,
    /** 消息文本大小 */
    var msgTextSize: Int = 0,
    /** 消息文本颜色 */
    var msgTextColor: Int = 0,
    /** 消息文本背景色 */
    var msgTextBg: Int = 0,
    /** 通知小点的背景颜色 */
    var notifyPointBg: Int = 0,
    /** Lottie 动画文件 */
    var lottieJson: String? = null,
    /** 文本与ICON之间的距离 */
    var paddingConfig:Int = 0,
    /** 背景色 */
    var backGroundDrawable:Int = 0,
    /** 拦截器 */
    var goInterceptor: (() -> Boolean)? = null
)
