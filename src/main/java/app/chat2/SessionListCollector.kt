/*
 * Collects session-list results. It updates the loading flag, replaces the session list on
 * success, and hands any error to ResultHandlerLambda.
 */
package app.chat2

import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.net.CommonResponse
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.onError
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class SessionListCollector(val viewModel: MainViewModel) : FlowCollector<NetWorkResult<*>> {
    override suspend fun emit(value: NetWorkResult<*>) {
        // Any emission other than Loading clears isLoadingSessions.
        viewModel.isLoadingSessions.value = value is NetWorkResult.Loading
        // A successful response replaces the whole list. If the body's data is null, the list
        // becomes empty rather than keeping its previous contents.
        if (value is NetWorkResult.Success) {
            @Suppress("UNCHECKED_CAST")
            val body = value.data as CommonResponse<List<ChatSession>>
            viewModel.sessions.update { body.data ?: emptyList() }
        }
        // This runs after the flag update, so isLoadingSessions is already false when the error
        // handler runs.
        value.onError(ResultHandlerLambda(viewModel, 2))
    }
}
