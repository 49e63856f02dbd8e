package com.lee.composeease.ui.net

import okhttp3.OkHttpClient

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

/**
 * Streams chat replies over the shared SSE client from RetrofitClient, so RetrofitClient.init must
 * run before this is constructed. Failures that close the channel with a cause reach the collector
 * as an SSEEvent.Error, not as a thrown exception.
 */
class ChatNetworkClient  : LLMNetworkClient {
    companion object {
        // 单例实例
        @Volatile var instance: ChatNetworkClient? = null
        /**
         * 创建一个专门用于 SSE 的 OkHttpClient 实例。
         */
        // 在 SSE 客户端的基础上获取一个读取超时为 60 秒的 OkHttpClient
        private fun ChatNetworkClient.getSseClient(): OkHttpClient {
            // newBuilder keeps the shared pool and dispatcher but swaps the 1200 s read timeout
            // for 60 s. A fresh client is built for each request.
            return sseClient.newBuilder()
                .readTimeout(60, TimeUnit.SECONDS) // 将单次读取超时设置为 60 秒
                .build()
        }
  }

    // SSE 客户端
    private val sseClient: OkHttpClient = RetrofitClient.getInstance().sseClient()
    /**
     * 流式发送请求并接收 SSE 事件。
     */
    override fun streamTextRequest(
        jsonString: String,
        headers: Map<String, String>
    ): Flow<SSEEvent> = callbackFlow {
        // The call is made on the derived client, but it shares the SSE dispatcher, so cancelAll
        // still reaches it.
        val call = getSseClient().newCall(
            request = jsonString.toRequest(
                url = "/api/ai/chat/combined/reasoning/vision",
                additionalHeaders = headers // 添加任何额外的头部信息
            )
        )

        // 异步发起请求，由回调解析 SSE 数据并发送到 channel
        call.enqueue(StreamTextCallback(this, this@ChatNetworkClient))

        // 当流结束或取消时，自动取消网络请求
        awaitClose { call.cancel() }
    }.flowOn(Dispatchers.IO)
        .catch { e -> emit(
            SSEEvent.Error(
                message = e.message ?: "Unknown error",
                exception = e
            )
        )
        }

    /**
     * Cancels every queued and running call on the shared SSE dispatcher, including streams
     * started by other flows.
     */
    override fun cancelAll() {
        sseClient.dispatcher.cancelAll()
    }
}
