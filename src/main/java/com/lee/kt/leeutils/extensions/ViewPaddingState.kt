package com.lee.kt.leeutils.extensions

/**
 * View 内边距状态数据类
 *
 * @property left 左内边距
 * @property top 顶部内边距
 * @property right 右内边距
 * @property bottom 底部内边距
 * @property start 起始内边距
 * @property end 结束内边距
 */
data class ViewPaddingState(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val start: Int,
    val end: Int,
)
