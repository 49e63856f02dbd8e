package app.chat2

import com.lee.composeease.ui.chat.filterFinishedFrames
import com.lee.composeease.ui.chat.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

// Waits for the first processing state that passes the filter.
class GetFramesLambda(val viewModel: MainViewModel) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Suspends until a state passes; throws NoSuchElementException if the flow completes
        // first.
        return viewModel.videoProcessingState.filterFinishedFrames().first()
    }
}
