/*
 * The Builder collects adapters in insertion order; build copies them into an array alongside a
 * default TagStrategy that the Builder cannot change.
 */
package com.lee.logger

import android.app.Application
import com.lee.logger.adapter.LogAdapter
import com.lee.logger.shake.LogOverlay
import com.lee.logger.strategy.TagStrategy

/**
 * The adapters a [LogPrinter] hands each message to, and how it builds their tag.
 */
class PrinterConfig private constructor(
    val adapters: Array<LogAdapter>,
    val tagStrategy: TagStrategy
) {
    class Builder {
        private val adapters = mutableListOf<LogAdapter>()
        private var tagStrategy = TagStrategy()

        fun addAdapter(adapter: LogAdapter) = apply { adapters += adapter }

        /**
         * Shaking the device shows the current log over the foreground activity.
         */
        fun showLogMenuWithShake(context: Application, order: LogOverlay.Order) = apply {
            // Starts a new LogOverlay at once, before build, on each call.
            LogOverlay(context, order).start()
        }

        /**
         * Adapters added after build don't reach the built config, because the list is copied.
         */
        fun build() = PrinterConfig(adapters.toTypedArray(), tagStrategy)
    }
}
