/*
 * Handles the results of session creation. It posts the loading flag, then on success either opens
 * the returned session and starts a list refresh, or runs SameSessionAction on the main thread.
 * Errors go to ResultHandlerLambda.
 */
package app.chat2

import androidx.lifecycle.viewModelScope
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.net.CommonResponse
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.onError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SessionResultCollector(val viewModel: MainViewModel) : FlowCollector<NetWorkResult<*>> {
    override suspend fun emit(value: NetWorkResult<*>) { handleResult(value) }

    suspend fun handleResult(result: NetWorkResult<*>) {
        // postValue queues the update for the main thread, so it is valid from the IO-side
        // collector. Observers see the change asynchronously.
        viewModel.stateLiveData.postValue(result is NetWorkResult.Loading)
        if (result is NetWorkResult.Success) {
            @Suppress("UNCHECKED_CAST")
            val body = result.data as CommonResponse<ChatSession>
            // A different session than the current one is opened and the list refreshed.
            val shouldOpen = viewModel.currentSessionState.value?.sessionId != body.data?.sessionId
            if (shouldOpen) {
                // If the body's data is null while a current session exists, shouldOpen is true
                // but nothing is opened, and the refresh still launches.
                body.data?.let(viewModel::openSession)
                // The fetch is launched in viewModelScope, so it does not hold up this emit and
                // outlives this collection.
                viewModel.viewModelScope.launch(Dispatchers.IO, block = FetchSessionsLambda(viewModel))
            } else {
                // Only SameSessionAction runs on Main. handleResult resumes on its own context and
                // then checks for errors.
                withContext(Dispatchers.Main, SameSessionAction(2))
            }
        }
        result.onError(ResultHandlerLambda(viewModel, 1))
    }
}
