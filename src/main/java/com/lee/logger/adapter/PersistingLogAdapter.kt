/*
 * Builds one text entry per message and hands it to DiskLogging for the file elogger/current.log
 * under filesDir. loadLog reads the file back through DiskLogging and splits it into entries for
 * ExportableLog.
 */
package com.lee.logger.adapter

import android.content.Context
import android.util.Log as AndroidLog
import com.lee.logger.LogMessage
import com.lee.logger.export.ExportableLog
import com.lee.logger.export.Log
import com.lee.logger.strategy.DiskLogging
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Appends each message as one entry to a file in the app's files folder, from which [loadLog]
 * reads them back.
 */
class PersistingLogAdapter private constructor(
    private val file: File,
    override val isLoggable: Boolean
) : LogAdapter, ExportableLog {

    private val diskLogging = DiskLogging()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    /**
     * Entries look like <timestamp> I/App: hi; name[0] takes the enum's first letter, so WARN and
     * WTF both print W.
     */
    override fun log(tag: String, message: LogMessage) {
        val text = StringBuilder()
            .append(dateFormat.format(Date(message.timestamp))).append(' ')
            .append(message.priority.name[0]).append('/').append(tag).append(": ").append(message.message)
        message.throwable?.let { text.append('\n').append(AndroidLog.getStackTraceString(it).trimEnd()) }
        // Entries are kept apart by a blank line, so multi-line messages stay one entry.
        diskLogging.write(file, text.append("\n\n").toString())
    }

    override fun loadLog(): Log? =
        diskLogging.read(file)?.let { text -> Log(text.split("\n\n").filter { it.isNotEmpty() }) }

    class Builder(private val context: Context) {
        private var loggingEnabled = true

        fun setLoggingEnabled(enabled: Boolean) = apply { loggingEnabled = enabled }

        fun build() = PersistingLogAdapter(File(context.filesDir, "elogger/current.log"), loggingEnabled)
    }
}
