/*
 * Mutable message body holding text plus an optional audio URL, reasoning and vision details.
 */
package com.lee.composeease.ui.chat.entity

import androidx.annotation.Keep

@Keep
class TextMessage(
    var content: String = "",
    var audioUrl: String? = null,
    var reasoning: String? = null,
    var visionMsg: String? = null,
    var visionType: Int? = null)
