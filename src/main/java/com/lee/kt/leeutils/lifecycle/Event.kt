package com.lee.kt.leeutils.lifecycle

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set // Allow external read but not write

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            // Marked before returning, so later calls get null; peekContent never sets this flag.
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
