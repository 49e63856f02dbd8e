/*
 * Renders one message of the chat list. User messages go into a right-aligned box and are routed
 * by a numeric kind to UserMessageDispatcher. Answers take their streaming state from the view
 * model and hand it to StreamingContentItem.
 */
package com.lee.composeease.ui.chat.fragment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import chat.ui.StreamingContentItem
import chat.ui.StreamingUpdateSuspendLambda
import chat.ui.UserMessageDispatcher
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatMessage

/**
 * A user message is shown by its kind (images, text or video); an answer by its streaming state.
 * [onContentChanged] runs each time a streaming answer grows, so the list can follow it.
 */
@Composable
fun MessageItem(message: ChatMessage, viewModel: MainViewModel, onContentChanged: () -> Unit) {
    if (message.isUserMessage) {
        // Images are checked before video, so a message that reports both counts as an image.
        // Anything else gets kind 2.
        val type = when {
            message.isImageMessage() -> 0
            message.isVideoMessage() -> 4
            else -> 2
        }
        Box(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), contentAlignment = Alignment.CenterEnd) {
            UserMessageDispatcher(type, message)()
        }
    } else {
        val streamingState = viewModel.getOrCreateStreamingState(message.messageId)
        val shown = remember { mutableStateOf("") }
        val content = streamingState.visionContent + streamingState.reasoningContent + streamingState.finalContent
        // Keyed on the joined text of all three stages, so the effect restarts whenever any stage
        // grows. shown is remembered per item and survives those restarts.
        LaunchedEffect(content) {
            StreamingUpdateSuspendLambda(content, shown, streamingState, onContentChanged)()
        }
        StreamingContentItem(streamingState, message, viewModel)
    }
}
