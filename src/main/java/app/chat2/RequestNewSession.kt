/*
 * Asks the API for a new session built by NewSessionRequest.deepSeek() and hands every result to
 * NetResultCollector: Loading first, then either Success wrapping the response or Error carrying
 * the thrown exception.
 */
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

private suspend fun requestNewSession(viewModel: MainViewModel) {
    val request = NewSessionRequest.deepSeek()
    val service = viewModel.apiService

    // The fetch and the Loading and Error emissions all run on Dispatchers.IO, since flowOn covers
    // every operator above it.
    val networkFlow = flow<NetWorkResult<CommonResponse<ChatSession?>>> {
        emit(NetWorkResult.Success(service.fetchNewChatSession(request) as CommonResponse<ChatSession?>))
    }
        .onStart { emit(NetWorkResult.Loading) }
        .catch { emit(NetWorkResult.Error(cause = it)) }
        .flowOn(Dispatchers.IO)

    val resultFlow = flow<NetWorkResult<CommonResponse<ChatSession?>>> {
        emitAll(networkFlow)
    }

    // Suspends until the single request finishes.
    resultFlow.collect(NetResultCollector(viewModel))
}
