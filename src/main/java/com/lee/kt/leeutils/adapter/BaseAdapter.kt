/*
 * Base RecyclerView adapter that keeps its rows in a mutable items list, whose size is the item
 * count. Each bulk change below ends with notifyDataSetChanged, which redraws every row.
 */
package com.lee.kt.leeutils.adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<VH : RecyclerView.ViewHolder, T> :
    RecyclerView.Adapter<VH>() {

    /**
     * Reading this before it is assigned throws, so getItemCount and updateAll need it set first.
     */
    lateinit var items : ArrayList<T>

    @SuppressLint("NotifyDataSetChanged")
    fun clearAll(){
        this.items = ArrayList()
        notifyDataSetChanged()
    }

    final override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun notifyAllItems(block:(T)->Unit){
        items.forEach {
            block(it)
        }
        notifyDataSetChanged()
    }

    final override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    final override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    @SuppressLint("NotifyDataSetChanged")
    @Synchronized
    fun updateAll(data: List<T>?) {
        // Clears in place, so a list handed in earlier as items is emptied too; null data leaves
        // the adapter empty.
        items.clear()
        if (data != null) {
            this.items.addAll(data)
        }
        notifyDataSetChanged()
    }
}
