/*
 * Loads the session list into the view model. It builds the same IO-bound request, loading and
 * error chain as session creation, wraps it in a check step, and collects it with
 * SessionListCollector. SessionResultCollector launches it after opening a new session.
 */
package app.chat2

import com.lee.composeease.ui.chat.FetchSessionsRequestStep
import com.lee.composeease.ui.chat.FetchSessionsLoadingStep
import com.lee.composeease.ui.chat.FetchSessionsErrorStep
import com.lee.composeease.ui.chat.FetchSessionsCheckStep
import com.lee.composeease.ui.chat.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class FetchSessionsLambda(val viewModel: MainViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the request step and the steps attached before flowOn run on IO. The check step and
        // the collector run in the context that called invoke.
        val networkFlow = flow(FetchSessionsRequestStep(viewModel))
            .onStart(FetchSessionsLoadingStep())
            .catch(FetchSessionsErrorStep())
            .flowOn(Dispatchers.IO)
        flow(FetchSessionsCheckStep(networkFlow))
            .collect(SessionListCollector(viewModel))
    }
}
