/*
 * Shared contract of the logcat and file adapters: an enable flag plus one log call.
 */
package com.lee.logger.adapter

import com.lee.logger.LogMessage

/**
 * One destination of the printer's messages; only adapters that are loggable receive them.
 */
interface LogAdapter {
    val isLoggable: Boolean

    fun log(tag: String, message: LogMessage)
}
