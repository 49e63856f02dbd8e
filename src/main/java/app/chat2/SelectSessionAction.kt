package app.chat2

import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update

suspend fun MainViewModel.selectSession(session: ChatSession) {
    // 更新当前会话
    currentSession.update { session }
    sessionTitle.update { session.sessionTitle }

    val sessionId = session.sessionId
    val service = apiService
    // getMessagesWithSessionId runs on IO. A failure is posted to eventLiveData and shows no messages, so the
    // previous session's messages do not stay under the new session.
    val messagesFlow = flow { emit(service.getMessagesWithSessionId(sessionId).data ?: emptyList()) }
        .onStart { }
        .catch { eventLiveData.postValue(NetWorkResult.Error(cause = it)); emit(emptyList()) }
        .flowOn(Dispatchers.IO)

    // Suspends the caller until the single emission has been applied.
    flow { emitAll(messagesFlow) }
        .collect { messages ->
            isLoading.value = false
            chatMessages.value = messages
        }
}
