package com.lee.logger.export

/**
 * A loaded log: its entries, oldest first.
 */
class Log(val entries: List<String> = emptyList())
