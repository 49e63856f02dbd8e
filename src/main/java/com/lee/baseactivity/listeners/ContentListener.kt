/*
 * Contract for a page's inner content: the layout to inflate, how to bind the inflated view, and
 * the callback run once that binding exists.
 */
package com.lee.baseactivity.listeners

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding

interface ContentListener<Binding : ViewBinding> {

    /**
     * 当viewBinding创建的时候调用 主要用于处理逻辑，关联数据和ui
     */
    fun onContentBindingCreated(savedInstanceState: Bundle?)

    /**
     * 加载 content view
     */
    @LayoutRes
    fun getContentLayoutRes(): Int

    /**
     * 创建
     */
    fun createContentBinding(inflatedView: View): Binding
}
