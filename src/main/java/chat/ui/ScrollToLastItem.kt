/*
 * Jumps without animation to the top of the last message item and does nothing for an empty list;
 * with 5 messages it scrolls to index 4.
 */
package chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

class ScrollToLastItem(
    private val listState: LazyListState,
    private val messages: State<List<*>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (messages.value.isNotEmpty()) {
            val lastIndex = messages.value.size - 1
            listState.scrollToItem(lastIndex, 0)
        }
    }
}
