/*
 * Reacts when a RecyclerView settles into the idle scroll state, but only while a layout manager
 * is attached.
 */
package com.lee.kt.leeutils.utils

import androidx.recyclerview.widget.RecyclerView

class SnapOnScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.layoutManager != null) {
        }
    }
}
