/*
 * Forwards each new-session result from the given flow through emitNewSessionCheckedResult, so
 * that non-OK responses reach collectors as NetWorkResult.Error.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetWorkResult<NewSessionResponse>>.collectNewSessionCheckedResults(
    flow: Flow<NetWorkResult<NewSessionResponse>>,
) {
    flow.collect { result -> emitNewSessionCheckedResult(result) }
}
