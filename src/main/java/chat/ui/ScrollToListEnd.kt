/*
 * Scrolls to the list end through scrollToLastItem with the current message count, and has no
 * empty-list check of its own, unlike ScrollToListEndIfNotEmpty.
 */
package chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.lee.composeease.ui.chat.fragment.scrollToLastItem
import kotlinx.coroutines.CoroutineScope

class ScrollToListEnd(
    private val listState: LazyListState,
    private val messages: State<List<*>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        scrollToLastItem(listState, messages.value.size)
    }
}
