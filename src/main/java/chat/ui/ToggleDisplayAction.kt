/*
 * Runs a click action that toggles vision or reasoning display on a message's streaming state,
 * which the view model creates if it is absent.
 */
package chat.ui

import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatMessage

class ToggleDisplayAction(
    private val viewModel: MainViewModel,
    private val message: ChatMessage,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Kinds 0 and 2 toggle vision; 1 and any other value, for example 5, toggle reasoning.
        when (kind) {
            0 -> viewModel.getOrCreateStreamingState(
                message.messageId
            ).toggleVisionDisplay()
            1 -> viewModel.getOrCreateStreamingState(
                message.messageId
            ).toggleReasoningDisplay()
            2 -> viewModel.getOrCreateStreamingState(
                message.messageId
            ).toggleVisionDisplay()
            else -> viewModel.getOrCreateStreamingState(
                message.messageId
            ).toggleReasoningDisplay()
        }
    }
}
