/*
 * Turns an uncaught flow failure into an error event: logs it, then emits SSEEvent.Error with the
 * cause's message and the throwable.
 */
package com.lee.composeease.ui.net

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

private const val TAG = "ChatNetworkClient"

/**
 * 流错误处理器
 */
internal suspend fun streamErrorHandler(
    collector: FlowCollector<SSEEvent>,
    cause: Throwable
) {
    Log.e(TAG, "Unhandled error in flow", cause)
    collector.emit(SSEEvent.Error("Unhandled error: ${cause.message}", cause))
}
