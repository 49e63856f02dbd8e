/*
 * Declares how a logging adapter hands back its stored messages as one Log.
 */
package com.lee.logger.export

/**
 * An adapter whose messages can be read back; null when it holds none.
 */
interface ExportableLog {
    fun loadLog(): Log?
}
