package com.lee.logger

/**
 * One log entry: creation time in milliseconds, priority, text and optional throwable.
 */
data class LogMessage(
    val timestamp: Long,
    val priority: Priority,
    val message: String,
    val throwable: Throwable?
)
