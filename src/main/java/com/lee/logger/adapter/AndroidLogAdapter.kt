/*
 * Logcat destination, made only through its Builder and enabled unless setLoggingEnabled(false) is
 * called.
 */
package com.lee.logger.adapter

import android.util.Log
import com.lee.logger.LogMessage

/**
 * Prints each message to logcat at its priority, followed by the throwable's stack trace.
 */
class AndroidLogAdapter private constructor(override val isLoggable: Boolean) : LogAdapter {

    override fun log(tag: String, message: LogMessage) {
        // With a throwable, the message and stack trace go out as one text under one tag and
        // priority.
        val text = message.throwable?.let { message.message + "\n" + Log.getStackTraceString(it) } ?: message.message
        Log.println(message.priority.value, tag, text)
    }

    class Builder {
        private var loggingEnabled = true

        fun setLoggingEnabled(enabled: Boolean) = apply { loggingEnabled = enabled }

        fun build() = AndroidLogAdapter(loggingEnabled)
    }
}
