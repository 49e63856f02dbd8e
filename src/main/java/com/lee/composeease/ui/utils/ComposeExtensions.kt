/*
 * Both overloads return edited copies of the list and leave the receiver unchanged.
 */
package com.lee.composeease.ui.utils

/**
 * Replaces the first equal item in place; if there is none, it appends newItem at the end.
 */
inline fun <reified T> List<T>.updateInList(newItem: T): List<T> = filterIsInstance<T>().indexOf(newItem).takeIf { index ->
    index >= 0 && index <= size
}?.let { index ->
    toMutableList().apply {
        set(index, newItem)
    }
} ?: (toMutableList().apply {
    add(newItem)
})

@Suppress("UNCHECKED_CAST")
@Throws(IllegalArgumentException::class)
inline fun <reified T> List<T>.updateInList(index: Int, newItem: Any): List<T> = toMutableList().apply {
    set(index, newItem as? T ?: throw IllegalArgumentException("无效的条目"))
}
