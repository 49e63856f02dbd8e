/*
 * Converts a thrown failure into an Error result emitted to the collector.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.HttpException

private suspend inline fun FlowCollector<NetWorkResult<*>>.emitSelectSessionError(cause: Throwable) {
    val exception = java.lang.Exception(cause)
    // Non-HTTP failures carry no status, so they get code -1.
    val code = (cause as? HttpException)?.code() ?: -1
    val msg = cause.message
    emit(NetWorkResult.Error(msg = msg, code = code, exception = exception))
}
