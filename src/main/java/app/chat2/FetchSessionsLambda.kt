package app.chat2

import com.lee.composeease.ui.chat.FetchSessionsFlow1
import com.lee.composeease.ui.chat.FetchSessionsFlow2
import com.lee.composeease.ui.chat.FetchSessionsFlow3
import com.lee.composeease.ui.chat.FetchSessionsFlow4
import com.lee.composeease.ui.chat.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class FetchSessionsLambda(val viewModel: MainViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the fetch, start hook and catch are moved to IO; SessionListCollector runs in the
        // launching context, which is IO when started from SessionResultCollector.
        val networkFlow = flow(FetchSessionsFlow1(Unit, viewModel))
            .onStart(FetchSessionsFlow2(2))
            .catch(FetchSessionsFlow3(3))
            .flowOn(Dispatchers.IO)
        flow(FetchSessionsFlow4(networkFlow))
            .collect(SessionListCollector(viewModel))
    }
}
