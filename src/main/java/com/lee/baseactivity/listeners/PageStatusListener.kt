/*
 * Contract for switching page state: loading, normal content, empty and error displays, and
 * reload; empty and error text and icons default to null.
 */
package com.lee.baseactivity.listeners

import androidx.annotation.DrawableRes

interface PageStatusListener {

    /**
     * 重新加载
     */
    fun reload()

    /**
     * 加载中
     */
    fun showLoading(isLoading: Boolean)

    /**
     * 隐藏ui,显示正常内容
     */
    fun showContent()

    /**
     * 显示空白页，比如没有数据
     */
    fun showEmpty(emptyStr: String? = null, @DrawableRes emptyIcon: Int? = null)
    /**
     * 显示错误
     */
    fun showError(errStr: String? = null, @DrawableRes errorIcon: Int? = null)

}
