/*
 * Turns an asynchronous OkHttp call into events on a callbackFlow channel. A failure, a non-2xx
 * status or a missing body sends one SSEEvent.Error and then closes the channel with that same
 * exception. A successful body is read line by line through a SseParser, and each parsed event is
 * sent on. Reading stops when the source runs out, when the collector closes the channel, or when
 * a Complete event arrives.
 */
package com.lee.composeease.ui.net

import android.util.Log

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.channels.ProducerScope

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import okio.Buffer

class StreamTextCallback(
    private val producer: ProducerScope<SSEEvent>,
    private val client: ChatNetworkClient
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Skips reporting if the collector is already gone, since cancelling the call from
        // awaitClose also makes OkHttp call onFailure.
        if (producer.isClosedForSend) return
        Log.e(client.javaClass.simpleName, "Call failed", e)
        val exception = NetworkException.ConnectionException(e.message ?: "Connection failed", e)
        // trySend is used because this callback is not a coroutine and cannot suspend.
        producer.trySend(SSEEvent.Error(exception.message ?: "Unknown error", exception))
        producer.close(exception)
    }

    override fun onResponse(call: Call, response: Response) {
        if (producer.isClosedForSend) return
        try {
            // The error body goes into the message: status 500 with body "oops" gives "HTTP Error
            // 500: oops".
            if (!response.isSuccessful) {
                val exception = NetworkException.HttpException(
                    response.code,
                    response.body?.string() ?: "No error body"
                )
                producer.trySend(
                    SSEEvent.Error(
                        exception.message ?: "Unknown error",
                        exception
                    )
                )
                producer.close(exception)
                return
            }
            val body = response.body
            if (body == null) {
                val exception = NetworkException.NoResponseBodyException("No response body", null)
                producer.trySend(
                    SSEEvent.Error(
                        exception.message ?: "Unknown error",
                        exception
                    )
                )
                producer.close(exception)
                return
            }

                // 增强 Content-Type 检查
            val contentType = response.header("Content-Type")
            // A missing or different Content-Type only logs a warning, and parsing goes ahead
            // anyway.
            if (contentType?.contains("text/event-stream") != true) {
                Log.w(client.javaClass.simpleName, "Server did not return text/event-stream content type: $contentType")
            }
            // 直接使用 okio 的 Source 逐行读取数据流
            val source = body.source()
            // 关键配置：设置读取超时时间为0，表示无限期等待
            // 流式传输场景下，连接会暂时空闲，这个设置至关重要
            source.timeout().timeout(0, TimeUnit.MILLISECONDS)

            // A new parser for each response keeps its pending-event state and done flag specific
            // to this stream.
            val sseParser = SseParser(client)
            val buffer = Buffer()

            try {
                // Checking isClosedForSend stops reading as soon as the collector cancels.
                while (!source.exhausted() && !producer.isClosedForSend) {
                    // readUtf8Line returns null at end of stream, which also ends the loop.
                    val line = source.readUtf8Line() ?: break
                    Log.d(client.javaClass.simpleName, "Received line: $line")

                    val sseEvent = sseParser.parseLine(line)
                    if (sseEvent != null) {
                        // A rejected event is only logged and then dropped; reading continues.
                        if (!producer.trySend(sseEvent).isSuccess) {
                            Log.w(client.javaClass.simpleName, "Failed to send event: $sseEvent")
                        }
                        if (sseEvent is SSEEvent.Complete) {
                            // Closing without a cause ends the flow normally once Complete has
                            // been delivered.
                            producer.close()
                            break
                        }
                    }
                }
                // 处理流结束后可能剩余的事件
                sseParser.dispatchEvent()?.let {
                    // Forwards an event the parser still holds after the last line.
                    if (!producer.isClosedForSend) producer.trySend(it)
                }

                // 确保流正常结束时，如果没有收到 Complete 事件，则发送一个
                if (!sseParser.done && !producer.isClosedForSend) {
                    // When the parser never reported done, Complete is added so that a normal end
                    // still gives collectors a final event.
                    producer.trySend(SSEEvent.Complete)
                }
                // Has no effect if the channel was already closed above.
                producer.close() // 所有数据读取完毕，关闭通道
            } catch (e: IOException) {
                // 这里是真正的 IO 异常，例如网络连接中断
                Log.e(client.javaClass.simpleName, "IO error while reading stream", e)
                if (!producer.isClosedForSend) {
                    producer.trySend(SSEEvent.Error("IO error: ${e.message}", e))
                    // Closing with e makes the flow end exceptionally after the Error event.
                    producer.close(e)
                }
            } finally {
                // Releases the body even if parsing throws, which lets the connection return to
                // the pool.
                body.close()
            }
        } catch (e: Exception) {
            // Catches non-IO exceptions from any step above, including parsing, and reports them
            // only if the channel is still open.
            Log.e(client.javaClass.simpleName, "Error processing response", e)
            if (!producer.isClosedForSend) {
                producer.trySend(SSEEvent.Error("Error processing response: ${e.message}", e))
                producer.close(e)
            }
        } finally {
            // Runs on the early-return paths too, so every response is closed.
            response.close() // 确保调用 response.close() 以释放所有资源
        }
    }
}
