/*
 * Pairs a session and client message with URLs, plus an optional video compression result.
 */
package com.lee.composeease.ui.chat.entity

import androidx.annotation.Keep
import com.lee.composeease.ui.mediahandler.VideoCompressionResult

@Keep
class SessionUpdateUrlRequest(val sessionId: String, val clientMessageId: String, val urls: List<String>, var videoCompressed: VideoCompressionResult? = null)
