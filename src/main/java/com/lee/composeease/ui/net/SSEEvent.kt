/*
 * Models the three outcomes of parsing an event stream: data, error, or completion.
 */
package com.lee.composeease.ui.net

sealed class SSEEvent {
    data class Data(val content: String, val eventType: String, val id: String) : SSEEvent()

    data class Error(val message: String, val exception: Throwable?) : SSEEvent()

    object Complete : SSEEvent()
}
