package com.lee.kt.leeutils.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * 多项目视图绑定的 ViewHolder 类
 *
 * 此类继承自 RecyclerView.ViewHolder，用于管理使用 ViewBinding 的列表项视图
 * 它通过持有 ViewBinding 实例来简化视图的获取和操作
 *
 * @param binding 项目的 ViewBinding 实例，用于获取视图元素
 */
class HolderViewMultipleBinding(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
