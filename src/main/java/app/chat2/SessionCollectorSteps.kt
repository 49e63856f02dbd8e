package app.chat2

import com.lee.composeease.ui.chat.MainViewModel
import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.CoroutineScope

/** Hands a failed session request (kind 1: new session, 2: session list) to the screen's events. */
class ResultHandlerLambda(private val viewModel: MainViewModel, private val kind: Int) : (NetWorkResult<*>) -> Unit {
    override fun invoke(result: NetWorkResult<*>) {
        viewModel.eventLiveData.postValue(result)
    }
}

/** The new session is the one already open: says so instead of switching. */
class SameSessionAction(private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = showAlreadyInChatToast()
}

/** Recomputes the send button whenever the typed text changes. */
suspend fun collectInputText(viewModel: MainViewModel) {
    viewModel.inputText.collect(ViewModelRefreshCollector(viewModel, 0))
}
