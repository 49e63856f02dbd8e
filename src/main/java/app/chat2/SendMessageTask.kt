/*
 * Sends the user's pending input: it builds the message, uploads local media, appends the message
 * to the chat list, clears the input, then streams the reply from the LLM client. SSE events go to
 * an SseEventCollector that shares messageRef with this task, so the reply message parsed from the
 * first frame persists across events.
 */
package app.chat2

import androidx.compose.ui.text.input.TextFieldValue
import com.google.gson.Gson
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.MediaInputType
import com.lee.composeease.ui.chat.UpdateMsgRepository
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.chat.entity.UserChatMsgRequest
import com.lee.composeease.ui.local.UserManager
import java.util.UUID
import kotlin.jvm.internal.Ref

class SendMessageTask(
    private val viewModel: MainViewModel,
    private val session: ChatSession,
    private val outputDir: String,
) {
    suspend fun run() {
        val (userText, userImages, userVideo) = viewModel.buildOutgoingMessages()

        // 创建用户消息 - 使用ChatMessage
        val chatMessage = ChatMessage.createUserMessage(
            sessionId = session.sessionId,
            subSessionId = session.subSessions.first().subSessionId,
            textMessage = userText,
            imageMessage = userImages,
            videoMessage = userVideo
        )

        // Falls back to a fresh UUID so the request always carries a client message id, which also
        // keys the media uploads.
        val clientMsgId = chatMessage.clientMessageId ?: UUID.randomUUID().toString()
        val clientTimestamp = chatMessage.clientTimestamp
        // needTitle is true only for an empty session; otherwise it is null, which Gson's default
        // settings leave out of the JSON.
        val needTitle = if (session.empty) true else null

        // Built from currentSession, not from session, and null when no session is current.
        val request = viewModel.currentSession.value?.let { currentSession ->
            val currentUser = UserManager.getCurrentUser()
                UserChatMsgRequest.deepSeekChatRequest(
                    sessionId = currentSession.sessionId,
                    subSessionId = currentSession.subSessions.first().subSessionId,
                    senderId = currentUser?.id ?: "",
                    clientTimestamp = clientTimestamp,
                    clientMessageId = clientMsgId,
                    textMessage = userText,
                    imageMessage = userImages,
                    videoMessage = userVideo,
                    needTitle = needTitle
                )
        }

        // 上传媒体文件
        userImages?.localCompressedUris?.let {images->
            UpdateMsgRepository.uploadMedia(images.filterNotNull(),session.sessionId,request!!.clientMessageId,true,outputDir)
        }

        // Media is uploaded under the request's clientMessageId before the message is shown. The
        // fourth argument is true for images and false for video.
        userVideo?.localUri?.let { video ->
            UpdateMsgRepository.uploadMedia(
                listOf(video),session.sessionId,request!!.clientMessageId,false,outputDir)
        }

        // The collector fills this from the INITIAL frame; until then it stays null and reply
        // events are ignored.
        val messageRef : Ref.ObjectRef<ChatMessage?> = Ref.ObjectRef()

        // 立即添加用户消息到聊天列表
        viewModel.chatMessages.value = viewModel.chatMessages.value + chatMessage

        // 清空输入
        viewModel.inputText.value = TextFieldValue("")
        viewModel.selectedMediaUris.value = emptyList()
        viewModel.mediaInputType.value = MediaInputType.NONE

        // 发送消息并处理流响应
        val streamingService = viewModel.llmClientState.value
        val streamFlow = streamingService.streamTextRequest(Gson().toJson(request), emptyMap())

        // collect suspends until the stream ends, so run returns only after the reply finishes or
        // fails.
        streamFlow.collect(SseEventCollector(messageRef,viewModel,request,session))
    }
}
