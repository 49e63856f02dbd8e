/*
 * Emits the service's messages for the session id wrapped as Success; an exception from the call
 * propagates instead of becoming Error.
 */
package com.lee.composeease.ui.chat

import com.lee.composeease.ui.net.ApiService
import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * @Desc 根据 SessionId 查询会话的对话内容 - Flow
 */
internal suspend fun FlowCollector<NetWorkResult<Any?>>.emitMessages(sessionId: String, service: ApiService) {
    emit(NetWorkResult.Success(service.getMessagesWithSessionId(sessionId)))
}
