/*
 * Emits Loading into a new-session result stream, as emitLoadingState does.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetWorkResult<NewSessionResponse>>.emitNewSessionLoading() {
    emit(NetWorkResult.Loading)
}
