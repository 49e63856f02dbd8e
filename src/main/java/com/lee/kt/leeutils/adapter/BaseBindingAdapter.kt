/*
 * Adapter for a single ViewBinding type. onCreateViewHolder wraps the subclass's binding in a
 * HolderViewBinding, and both bind paths cast that binding back to Binding before passing it, with
 * the row's item, to onBindItem. Positions with no item are skipped without error through
 * getOrNull.
 */
package com.lee.kt.leeutils.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseBindingAdapter <Binding : ViewBinding, T: Any>: BaseAdapter<RecyclerView.ViewHolder, T>() {
    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding
    abstract fun onBindItem(binding: Binding, item: T)

    final override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so this cast holds; the Binding cast below
        // relies on createBinding returning that type.
        val holder = viewHolder as HolderViewBinding<*>
        items.getOrNull(position)?.let { item -> holder.apply {
            @Suppress("UNCHECKED_CAST")
            onBindItem(binding as Binding, item)
        } }
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBinding(LayoutInflater.from(parent.context), parent, viewType).run {
            HolderViewBinding<Binding>(this)
        }
    }

    final override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        val holder = viewHolder as HolderViewBinding<*>
        // An empty payload list means a full rebind, the same as the two-argument overload.
        if (payloads.isEmpty()) {
            items.getOrNull(position)?.let { item -> holder.apply {
                @Suppress("UNCHECKED_CAST")
                onBindItem(binding as Binding, item)
            } }
        } else {
            items.getOrNull(position)?.let { item -> holder.apply {
                //todo 增量刷新 payload
            } }
        }
    }
}
const val DEFAULT_ADAPTER_VIEW_HOLDER_TYPE = -1
