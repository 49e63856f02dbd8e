/*
 * The three states the chat send button can be in.
 */
package com.lee.composeease.ui.chat.fragment

/**
 * EMPTY: nothing to send; FILLED: text or media to send; STREAMING: an answer is streaming.
 */
enum class SendButtonState {
    EMPTY,
    FILLED,
    STREAMING
}
