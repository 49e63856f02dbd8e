package app.chat2

import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatSession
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
    // getMessages runs on IO. Failures are swallowed by catch, so nothing is collected and the
    // loading flag and messages stay unchanged.
    val messagesFlow = flow { emit(service.getMessagesWithSessionId(sessionId).data ?: emptyList()) }
        .onStart { }
        .catch { }
        .flowOn(Dispatchers.IO)

    // Suspends the caller until the single emission has been applied.
    flow { emitAll(messagesFlow) }
        .collect { messages ->
            isLoading.value = false
            chatMessages.value = messages
        }
}
