/*
 * Emits the shared Loading result to a collector.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector

private suspend inline fun FlowCollector<NetWorkResult<*>>.emitSelectSessionLoading() {
    emit(NetWorkResult.Loading)
}
