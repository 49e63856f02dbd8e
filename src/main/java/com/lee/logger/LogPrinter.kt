/*
 * Sends each log call to the configured adapters and reads the stored log back from the first
 * exportable one.
 */
package com.lee.logger

import com.lee.logger.adapter.LogAdapter
import com.lee.logger.export.ExportableLog
import com.lee.logger.export.Log

class LogPrinter(
    printerConfig: PrinterConfig
) {
    private val adapters: Array<LogAdapter> = printerConfig.adapters
    private val tagStrategy = printerConfig.tagStrategy

    internal fun log(priority: Priority, tag: String? = null, message: String, throwable: Throwable? = null) {
        // The timestamp and tag are computed once per call, so every adapter receives identical
        // values.
        val timestamp = System.currentTimeMillis()
        val formatTag = tagStrategy.createTag(tag)
        adapters.filter { it.isLoggable }.forEach {
            it.log(formatTag, LogMessage(timestamp, priority, message, throwable))
        }
    }

    internal fun loadCurrentLog(): Log {
        // Only the first ExportableLog adapter is asked; if its loadLog returns null, an empty Log
        // is returned.
        val logAdapter = adapters.firstOrNull { it is ExportableLog }
        if (logAdapter != null) {
            with(logAdapter as ExportableLog) {
                loadLog()?.apply {
                    return this
                }
            }
        }
        return Log()
    }
}
