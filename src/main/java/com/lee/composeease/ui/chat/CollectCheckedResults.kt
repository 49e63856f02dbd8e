/*
 * Re-emits every result from the given flow through emitCheckedResult, so that business failures
 * reach collectors as Error results.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/*
 * 收集结果流，每个结果经过业务校验后再发射。
 */
internal suspend fun <T> FlowCollector<NetWorkResult<T>>.collectCheckedResults(
    flow: Flow<NetWorkResult<T>>,
) {
    flow.collect { result -> emitCheckedResult(result) }
}
