/*
 * Sends every file append and read through one executor, so they run one at a time in submission
 * order.
 */
package com.lee.logger.strategy

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Writes log text to files on one background thread, so writes keep their order and a read sees
 * every write queued before it.
 */
class DiskLogging(private val executor: ExecutorService = Executors.newSingleThreadExecutor()) {

    fun write(file: File, text: String) {
        // Returns at once; the append runs later on the executor thread.
        executor.execute { append(file, text) }
    }

    /**
     * Blocks until the writes queued before it are done; null when the file does not exist.
     */
    fun read(file: File): String? = executor.submit<String?> { if (file.exists()) file.readText() else null }.get()

    private fun append(file: File, text: String) {
        // Creates any missing parent folders first; a file with no parent path skips this step.
        file.parentFile?.mkdirs()
        file.appendText(text)
    }
}
