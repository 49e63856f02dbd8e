package com.lee.composeease.ui.net

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The host of the chat endpoints (ChatService names it in each absolute URL). */
private const val CHAT_HOST = "https://api.backend.example"

/**
 * The POST of this JSON text to the chat stream endpoint [url] (a path on the chat host, or an
 * absolute URL), asking for server-sent events; [additionalHeaders] are added last.
 */
fun String.toRequest(url: String, additionalHeaders: Map<String, String> = emptyMap()): Request =
    Request.Builder()
        .url(if (url.startsWith("http")) url else CHAT_HOST + url)
        .post(toRequestBody("application/json".toMediaType()))
        .header("Accept", "text/event-stream")
        .header("Cache-Control", "no-cache")
        .apply { additionalHeaders.forEach { (name, value) -> header(name, value) } }
        .build()
