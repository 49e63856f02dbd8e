/*
 * Reacts to each result of a new-session request: it mirrors the loading flag into the view model,
 * opens the returned session on success, refreshes the session list in the background, and
 * forwards errors as events.
 */
package app.chat2

import androidx.lifecycle.viewModelScope

import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.net.CommonResponse
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.onError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

class NetResultCollector(private val viewModel: MainViewModel) : FlowCollector<NetWorkResult<CommonResponse<ChatSession?>>> {
    override suspend fun emit(result: NetWorkResult<CommonResponse<ChatSession?>>) {


        // Posted for every result, so the flag turns true on Loading and back to false on Success
        // or Error.
        viewModel.stateLiveData.postValue(result is NetWorkResult.Loading)

        if (result is NetWorkResult.Success) {
            val newSession = result.data.data
            if (newSession != null) {
                viewModel.openSession(newSession)
            }

            viewModel.viewModelScope.launch(Dispatchers.IO) {
                FetchSessionsLambda(viewModel)(this)
            }
        }

        result.onError {
            viewModel.eventLiveData.postValue(it)
        }
    }
}
