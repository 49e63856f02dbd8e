package app.chat2

import com.lee.composeease.ui.chat.MainViewModel

/**
 * Applies one chunk of a streamed answer to the message [messageId]; a TITLE chunk also goes to
 * [titleAction], which renames the session.
 */
class StreamChunkTask(
    private val viewModel: MainViewModel,
    private val messageId: String,
    private val data: String,
    private val titleAction: (Any?) -> Any?,
) {
    suspend fun run() = viewModel.handleStreamResponse(messageId, data) { titleAction(it) }
}
