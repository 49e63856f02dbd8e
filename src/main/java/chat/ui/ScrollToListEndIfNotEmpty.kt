/*
 * Calls scrollToLastItem with the current message count only when at least one message exists, so
 * an empty list leaves the scroll position unchanged.
 */
package chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.lee.composeease.ui.chat.fragment.scrollToLastItem
import kotlinx.coroutines.CoroutineScope

class ScrollToListEndIfNotEmpty(
    private val listState: LazyListState,
    private val messages: State<List<*>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (messages.value.isNotEmpty()) {
            scrollToLastItem(listState, messages.value.size)
        }
    }
}
