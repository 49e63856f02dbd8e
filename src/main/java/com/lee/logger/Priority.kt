/*
 * Declared from least to most severe; value goes straight to Log.println, and WTF uses Log.ASSERT.
 */
package com.lee.logger

import android.util.Log

/**
 * Log levels, each carrying the matching android.util.Log priority.
 */
enum class Priority(val value: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    WTF(Log.ASSERT)
}
