package com.lee.kt.leeutils.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * ViewHolder 类，用于持有视图绑定对象
 *
 * 该类继承自RecyclerView.ViewHolder，专门用于处理使用ViewBinding的Item视图
 * 通过泛型参数Binding确保类型安全，提供了对视图的直接访问能力
 *
 * @param binding 视图绑定对象，用于操作列表项中的视图组件
 */
class HolderViewBinding<Binding :ViewBinding>(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
