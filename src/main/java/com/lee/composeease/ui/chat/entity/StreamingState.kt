/*
 * Compose-observable state for one streamed reply, which splits the text into vision, reasoning
 * and final parts by stage. appendContent routes each chunk to its buffer, markComplete and
 * setError end streaming, and the toggle methods flip whether the vision or reasoning text is
 * shown.
 */
package com.lee.composeease.ui.chat.entity

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class StreamingState {
    var visionContent by mutableStateOf("")
    var reasoningContent by mutableStateOf("")
    var finalContent by mutableStateOf("")
    var currentStage by mutableStateOf<ProcessStage?>(null)
    var isStreaming by mutableStateOf(false)
    var hasError by mutableStateOf(false)
    var errorMessage by mutableStateOf("")
    var showVisionContent by mutableStateOf(false)
    var showReasoningContent by mutableStateOf(false)
    var visionType by mutableStateOf<Int?>(null)

    /**
     * Records the stage even for TITLE and INITIAL chunks, whose text is dropped; for example,
     * appending "a" then "b" as REASONING leaves reasoningContent as "ab".
     */
    fun appendContent(content: String, stage: ProcessStage) {
        currentStage = stage
        when (stage) {
            ProcessStage.VISION_PROCESSING -> {
                visionContent += content
            }
            ProcessStage.REASONING -> {
                reasoningContent += content
            }
            ProcessStage.FINAL_CONTENT -> {
                finalContent += content
            }
            ProcessStage.TITLE -> {
                // 标题不累积
            }
            ProcessStage.INITIAL -> {
                // 初始状态不处理
            }
        }
    }
//     处理已完成信号
    fun markComplete() {
        isStreaming = false
    }
    /**
     * Keeps the text already buffered and only flags the error and stops streaming.
     */
    fun setError(message: String) {
        hasError = true
        errorMessage = message
        isStreaming = false
    }
    fun toggleReasoningDisplay() {
        showReasoningContent = !showReasoningContent
    }

    fun toggleVisionDisplay() {
        showVisionContent = !showVisionContent
    }
}
