/*
 * Applies one chunk of a streamed reply to the per-message state kept in streamingStates, then
 * recomputes the shared isStreaming flag. A chunk is either the text [DONE], a JSON object with an
 * error, or a JSON content chunk tagged with a ProcessStage. Content at the title stage is also
 * passed to onTitleUpdate.
 */
package app.chat2

import android.util.Log
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ProcessStage
import org.json.JSONObject

// ========== 核心：处理流式响应 ==========

suspend fun MainViewModel.handleStreamResponse(messageId: String, data: String, onTitleUpdate: (String) -> Unit) {
    // The global flag stays true while any other message is still streaming, so finishing one
    // message does not clear it for the rest.
    fun checkAnyStreaming() = streamingStates.isNotEmpty() && streamingStates.values.any { it.isStreaming }

    try {
        val streamingState = getOrCreateStreamingState(messageId)
        when {
            // Only the [DONE] branch calls updateStreamingMessage here, and it does so after
            // marking the state complete.
            data == "[DONE]" -> {
                streamingState.markComplete()
                updateStreamingMessage(messageId, streamingState)
                isStreaming.value = checkAnyStreaming()
                return
            }
            else -> {
                // Non-JSON data throws here and is recorded as a message error by the catch below.
                val json = JSONObject(data)

                when {
                    json.has("error") -> {
                        val error = json.getString("error")
                        streamingState.setError(error)
                        isStreaming.value = checkAnyStreaming()
                        return
                    }

                    // JSON with neither an error nor both content and stage falls through and
                    // changes nothing.
                    json.has("content") && json.has("stage") -> {
                        val content = json.getString("content")
                        val stageStr = json.getString("stage")
                        // An unknown stage name makes valueOf throw, and the catch below turns
                        // that into a message error.
                        val stage = ProcessStage.valueOf(stageStr)

                        if (stage == ProcessStage.TITLE){
                            Log.d("===Title",content)
                            onTitleUpdate(content)
                        }
                        streamingState.appendContent(content, stage)
                    }
                }
            }
        }
    } catch (e: Exception) {
        val streamingState = getOrCreateStreamingState(messageId)
        streamingState.setError("处理响应时出错: ${e.localizedMessage}")
        isStreaming.value = checkAnyStreaming()
    }
}
