/*
 * Global logging facade that hands every call to the current LogPrinter, which passes the message
 * on to its adapters. setup builds a printer with an AndroidLogAdapter and a PersistingLogAdapter,
 * both enabled by isOpen, and usePrinterConfig can swap the printer at any time. d, e and json
 * accept any value and turn it into text first, while v, i, w and wtf pass their strings through
 * as given.
 */
package com.lee.logger

import android.app.Application

import androidx.annotation.WorkerThread

import com.lee.logger.adapter.AndroidLogAdapter
import com.lee.logger.adapter.PersistingLogAdapter
import com.lee.logger.export.Log
import com.lee.logger.shake.LogOverlay

@Suppress("unused")
object ELogger {
    /**
     * Until setup or usePrinterConfig runs, logging goes to a printer built from the default
     * config.
     */
    private var printer: LogPrinter = LogPrinter(PrinterConfig.Builder().build())

    /**
     * 使用指定配置替换当前的打印器
     *
     * @param printerConfig [PrinterConfig]
     */
    fun usePrinterConfig(printerConfig: PrinterConfig) {
        printer = LogPrinter(printerConfig)
    }

    fun setup(context: Application, isOpen: Boolean) {
        val builder = PrinterConfig.Builder()
            .addAdapter(AndroidLogAdapter.Builder().setLoggingEnabled(isOpen).build())
            .addAdapter(PersistingLogAdapter.Builder(context).setLoggingEnabled(isOpen).build())

        if (isOpen) {
            // The shake-triggered log menu, in descending chronological order, is attached only
            // when isOpen is true.
            builder.showLogMenuWithShake(context, LogOverlay.Order.CHRONOLOGICAL_DESCENDING)
        }
        usePrinterConfig(builder.build())
    }

    fun log(
        priority: Priority,
        message: String,
        tag: String? = null,
        throwable: Throwable? = null
    ) {
        printer.log(priority, tag, message, throwable)
    }

    fun v(
        message: String,
        tag: String? = null,
        throwable: Throwable? = null
    ) {
        printer.log(Priority.VERBOSE, tag, message, throwable)
    }

    fun d(
        message: Any?,
        tag: String? = null,
        throwable: Throwable? = null
    ) {
        // Null becomes the text "msg is null"; other values go through convert, so arrays print
        // their contents.
        printer.log(Priority.DEBUG, tag, "${if (message == null) "msg is null" else convert(message)}", throwable)
    }

    fun i(
        message: String,
        tag: String? = null,
        throwable: Throwable? = null
    ) {
        printer.log(Priority.INFO, tag, message, throwable)
    }

    fun json(
        message: Any?,
        tag: String? = null,
        throwable: Throwable? = null
    ) {
        // Strings are pretty-printed if they hold JSON, and other objects are serialized with
        // Gson; all of this is logged at DEBUG priority.
        printer.log(Priority.DEBUG, tag, "${if (message == null) "json is null" else jsonLog(message)}", throwable)
    }

    fun w(
        message: String,
        tag: String? = null,
        throwable: Throwable? = null
    ) {
        printer.log(Priority.WARN, tag, message, throwable)
    }

    fun e(
        message: Any?,
        tag: String? = null,
        throwable: Throwable? = null
    ) {
        printer.log(Priority.ERROR, tag, "${if (message == null) "error is null" else convert(message)}", throwable)
    }

    fun wtf(message: String, tag: String? = null, throwable: Throwable? = null) {
        printer.log(Priority.WTF, tag, message, throwable)
    }

    /**
     * 加载当前的日志
     */
    @WorkerThread
    fun loadCurrentLog(): Log {
        // Returns an empty Log when no adapter can export one; marked WorkerThread, so call it off
        // the main thread.
        return printer.loadCurrentLog()
    }
}
