/*
 * Adapter for rows bound through an untyped ViewBinding. getItemViewType supplies the viewType
 * that createBinding receives to inflate a layout, and onBindItem gets that binding plus the item,
 * leaving casts to the subclass.
 */
package com.lee.kt.leeutils.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseMultipleAdapter<T> : BaseAdapter<HolderViewMultipleBinding, T>() {
    abstract fun onBindItem(binding: ViewBinding, item: T)

    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding

    abstract fun getItemType(): Int

    /**
     * The type comes from getItemType alone, which takes no item or position, so rows differ only
     * if that value changes between calls.
     */
    final override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return getItemType()
    }

    final override fun onBindViewHolder(holder: HolderViewMultipleBinding, position: Int) {
        items.getOrNull(position)?.let { item -> holder.apply {
            onBindItem(binding, item)
        } }
    }

    final override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HolderViewMultipleBinding {
        return createBinding(LayoutInflater.from(parent.context), parent, viewType).run {
            return HolderViewMultipleBinding(this)
        }
    }
}
