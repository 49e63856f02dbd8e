package com.lee.composeease.ui.net

import android.util.Log
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

private const val TAG = "ChatNetworkClient"

private const val URL_REASONING_VISION = "https://api.backend.example/api/ai/chat/combined/reasoning/vision"

/**
 * 创建流式文本生产者
 */
internal suspend fun ProducerScope<SSEEvent>.streamTextProducer(
    client: ChatNetworkClient,
    body: String,
    headers: Map<String, String>
) {
    // A closed channel means no request is made and nothing is emitted.
    if (isClosedForSend) {
        return
    }

    // Up to four attempts in total.
    val maxRetries = 3
    var retryCount = 0

    // One initial attempt plus up to maxRetries retries
    while (retryCount <= maxRetries) {
        // Once the call is enqueued, returning after awaitClose ends the loop. So retries only
        // follow exceptions thrown while building or enqueuing.
        try {
            val request = Request.Builder()
                .url(URL_REASONING_VISION)
                .post(body.toRequestBody("application/json".toMediaType()))
                .apply { headers.forEach { addHeader(it.key, it.value) } }
                .addHeader("Accept", "text/event-stream")
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build()

            Log.d(TAG, "Sending request to $URL_REASONING_VISION")

            // Create a new client with infinite read timeout for streaming
            val streamingClient = RetrofitClient.getInstance().sseClient().newBuilder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build()

            // Create call and set up the callback for SSE
            val call = streamingClient.newCall(request)
            // The callback feeds SSE events into this producer while OkHttp runs the call off this
            // coroutine. This function only suspends in awaitClose below.
            call.enqueue(StreamTextCallback(this, client))

            // Wait for the channel to be closed
            awaitClose {
                // Clean up resources
                call.cancel()
            }

            // Only break out of retry loop if we get here without exceptions
            return

        } catch (e: CancellationException) {
            Log.d(TAG, "Request was cancelled")
            // Rethrown so that cancellation is neither counted as an attempt nor turned into an
            // Error event.
            throw e // Re-throw cancellation exceptions
        } catch (e: IOException) {
            val error = NetworkException.ConnectionException(e.message ?: "IO Error", e)
            Log.e(TAG, "Network error during streaming (attempt ${retryCount + 1}/${maxRetries + 1})", e)

            // If this is our last retry, send the error
            if (retryCount == maxRetries) {
                // An Error is sent only after the last attempt, and earlier failures are only
                // logged. trySend never suspends and just fails if the channel is closed.
                trySend(SSEEvent.Error("Network error after $maxRetries retries: ${e.message}", e))
            }
        } catch (e: NetworkException) {
            Log.e(TAG, "Network exception during streaming (attempt ${retryCount + 1}/${maxRetries + 1})", e)

            // If this is our last retry, send the error
            if (retryCount == maxRetries) {
                trySend(SSEEvent.Error(e.message ?: "Unknown network error", e))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error during streaming (attempt ${retryCount + 1}/${maxRetries + 1})", e)

            // If this is our last retry, send the error
            if (retryCount == maxRetries) {
                trySend(SSEEvent.Error("Streaming error after $maxRetries retries: ${e.message}", e))
            }
        }

        // The wait grows linearly: 1 s, 2 s, then 3 s after attempts one to three, and none after
        // the fourth.
        retryCount++
        
        if (retryCount <= maxRetries) {
            // Wait before the next attempt
            delay(1000L * retryCount)
        }
    }
}
