package com.lee.composeease.ui.net

import kotlinx.coroutines.flow.Flow

interface LLMNetworkClient {
    /**
     * 流式发送请求并接收 SSE 事件
     * @param jsonString 请求体 JSON字符串
     * @param headers 请求头
     * @return SSE事件的Flow
     */
    fun streamTextRequest(
        jsonString: String,
        headers: Map<String, String> = emptyMap()
        ): Flow<SSEEvent>

    /**
     * Cancels calls in flight. The chat client cancels every call on its SSE dispatcher.
     */
    fun cancelAll()
}
