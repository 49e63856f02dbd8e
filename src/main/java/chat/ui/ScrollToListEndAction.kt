/*
 * Starts DelayedScrollToListEnd in the given scope and returns at once, so the caller never waits
 * for the 100 ms delay or the scroll.
 */
package chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToListEndAction(
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val messages: State<List<*>>,
) : () -> Unit {

    override fun invoke() {

        scope.launch(
            block = DelayedScrollToListEnd(listState, messages)
        )

    }
}
