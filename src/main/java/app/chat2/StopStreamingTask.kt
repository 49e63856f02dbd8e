/*
 * Ends every render still in progress by marking its state complete and pushing it to its message,
 * then always clears the global streaming flag.
 */
package app.chat2

import com.lee.composeease.ui.chat.MainViewModel

class StopStreamingTask(private val viewModel: MainViewModel) {
    suspend fun run() {
        // 停止所有流式渲染
        viewModel.streamingStates.forEach { (messageId, renderState) ->
            if (renderState.isStreaming) {
                renderState.markComplete()
                viewModel.updateStreamingMessage(messageId, renderState)
            }
        }
        viewModel.isStreaming.value = false
    }
}
