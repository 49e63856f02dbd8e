/*
 * Callback interface that receives the position of a tab double-clicked while it is already
 * selected.
 */
package com.lee.bottom.layout.callbacks

/**
 * 提供通知双标签点击事件的回调。
 *
 */
interface OnTabDoubleClickWhenAlreadySelectedListener {
    fun onTabDoubleClicked(position: Int)
}
