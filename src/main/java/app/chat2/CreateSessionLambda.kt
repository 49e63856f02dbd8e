/*
 * Runs session creation as a suspend function. A new-session request is wrapped in a cold flow
 * with start and error steps and moved to the IO dispatcher. A check step then wraps that flow,
 * and SessionResultCollector consumes the output to update the view model.
 */
package app.chat2

import com.lee.composeease.ui.chat.CreateSessionRequestStep
import com.lee.composeease.ui.chat.CreateSessionLoadingStep
import com.lee.composeease.ui.chat.CreateSessionErrorStep
import com.lee.composeease.ui.chat.CreateSessionCheckStep
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.NewSessionRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

class CreateSessionLambda(val viewModel: MainViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val request = NewSessionRequest.deepSeek()
        val service = viewModel.apiService
        // The request, onStart and catch steps all sit upstream of flowOn, so they run on
        // Dispatchers.IO. Everything after flowOn keeps the caller's context.
        val networkFlow = flow(CreateSessionRequestStep(request, service))
            .onStart(CreateSessionLoadingStep())
            .catch(CreateSessionErrorStep())
            .flowOn(Dispatchers.IO)
        val resultFlow = flow(CreateSessionCheckStep(networkFlow))
        // Nothing runs until this collect, because both flows are cold. The call suspends until
        // the whole pipeline completes.
        resultFlow.collect(SessionResultCollector(viewModel))
    }
}
