/*
 * Turns the SSE events of one chat reply into view-model updates. The first data frame whose stage
 * is INITIAL carries the reply ChatMessage, which is stored in messageRef, appended to the chat
 * list and given a streaming render state. Each later data frame goes to its own StreamChunkTask
 * in viewModelScope. Error and Complete close that message's render state and update the global
 * isStreaming flag, and any event that arrives while messageRef is still null is only logged.
 */
package app.chat2

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.chat.entity.ProcessStage
import com.lee.composeease.ui.chat.entity.UserChatMsgRequest
import com.lee.composeease.ui.net.SSEEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class SseEventCollector(
    private val messageRef: Ref.ObjectRef<ChatMessage?>,
    private val viewModel: MainViewModel,
    private val request: UserChatMsgRequest?,
    private val session: ChatSession
) : FlowCollector<SSEEvent> {
    override suspend fun emit(value: SSEEvent) {
        // 全局流式状态
        val isStreaming = viewModel.isStreaming
        when (value) {
            is SSEEvent.Data -> {
                // Only a JSON frame whose stage is INITIAL is handled here (frames without the text
                // are not parsed); all other data goes to the chunk path below.
                if (value.content.contains("INITIAL") && runCatching { JSONObject(value.content).getString("stage") }.getOrNull() == "INITIAL") {
                    val jsonObject = JSONObject(value.content)
                    if (jsonObject.has("content") && jsonObject.has("stage")) {
                        val content = jsonObject.getString("content")
                        val stage =jsonObject.getString("stage")
                        // 先判断是否是 INITIAL 阶段的消息
                        val messageStage = ProcessStage.valueOf(stage)
                        if (messageStage == ProcessStage.INITIAL) {
                            // The content string is itself JSON for a ChatMessage. Gson returns
                            // null for a JSON null, and then nothing is added.
                            val  parsedMessage : ChatMessage? = Gson().fromJson(content, ChatMessage::class.java)
                            messageRef.element = parsedMessage
                            if (messageRef.element != null) {
                                viewModel.chatMessages.value = viewModel.chatMessages.value + messageRef.element!!

                                // 为这条消息创建流式渲染状态
                                val streamingState = viewModel.getOrCreateStreamingState(messageRef.element!!.messageId)
                                streamingState.isStreaming = true

                                // 设置视觉类型
                                streamingState.visionType = request?.visionType

                                // 更新全局流式状态
                                isStreaming.value = true
                            }
                        }
                    }
                } else {
                    // 后续内容流，按messageId路由到对应消息
                    messageRef.element?.let { message ->
                        val messageId = message.messageId
                        val titleAction = MultiActionLambda(viewModel, session, 0)
                        // Each chunk launches a separate coroutine that emit does not wait for, so
                        // one chunk's work can still be running when the next event arrives.
                        viewModel.viewModelScope.launch {
                            StreamChunkTask(viewModel, messageId, value.content, titleAction).run()
                        }
                    }
                }

                Log.d("===CONTENT", value.content)
            }

            is SSEEvent.Error -> {
                // 错误信息也按照消息ID更新
                messageRef.element?.let { message ->
                    val streamingState = viewModel.getOrCreateStreamingState(message.messageId)
                    // An error marks only this message's state, but the global flag is cleared
                    // even if other messages are still streaming.
                    streamingState.setError(value.message)
                    isStreaming.value = false
                }

                Log.d("===ERROR", value.message)
            }

            SSEEvent.Complete -> {
                // 标记相应消息的流结束
                messageRef.element?.let { message ->
                    val streamingState = viewModel.getOrCreateStreamingState(message.messageId)
                    streamingState.markComplete()

                    // 更新消息对象
                    viewModel.updateStreamingMessage(message.messageId, streamingState)


                    // 更新会话状态
                    if (session.empty) {
                        // apply changes the current session object in place and reassigns it. The
                        // session.empty check above reads the session given to this collector, not
                        // currentSession.
                        viewModel.currentSession.value = viewModel.currentSession.value?.apply {
                            empty = false
                        }
                    }

                    // 检查是否所有流式消息都结束了
                    val anyStreaming = viewModel.streamingStates.values.any { it.isStreaming }
                    // Example: if two messages have states and one is still streaming, the flag
                    // stays true; once both are complete it becomes false.
                    isStreaming.value = viewModel.streamingStates.isNotEmpty() && anyStreaming
                }

                Log.d("===DONE", "流结束")
            }
        }
    }
}
