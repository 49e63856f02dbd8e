package app.chat2

import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.chat.entity.NewSessionRequest
import com.lee.composeease.ui.net.CommonResponse
import com.lee.kt.leeutils.result.NetWorkResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

private suspend fun newSessionFlowLambda(viewModel: MainViewModel) {
    val newSession = NewSessionRequest.deepSeek()
    val service = viewModel.apiService

    // Loading is emitted before the request; catch turns a thrown request error into an Error item
    // instead of failing collect.
    val flow = flow<NetWorkResult<CommonResponse<ChatSession?>>> {
        emit(NetWorkResult.Success(service.fetchNewChatSession(newSession) as CommonResponse<ChatSession?>))
    }
        .onStart { emit(NetWorkResult.Loading) }
        .catch { emit(NetWorkResult.Error(cause = it)) }
        .flowOn(Dispatchers.IO)

    val stateFlow = flow<NetWorkResult<CommonResponse<ChatSession?>>> {
        emitAll(flow)
    }

    // flowOn runs the request on IO, while this collector stays in the caller's context.
    stateFlow.collect(NetResultCollector(viewModel))
}
