/*
 * Waits 100 ms and then scrolls to the last item, reading the message count after the delay so
 * that messages added meanwhile are counted.
 */
package chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import com.lee.composeease.ui.chat.fragment.scrollToLastItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedScrollToListEnd(
    private val listState: LazyListState,
    private val messages: State<List<*>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(100)

        scrollToLastItem(listState, messages.value.size)
    }
}
