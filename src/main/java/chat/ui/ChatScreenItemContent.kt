/*
 * Renders one chat message row by casting the item to ChatMessage and passing it to MessageItem
 * along with the view model and a scroll-to-end action.
 */
package chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.fragment.MessageItem
import kotlinx.coroutines.CoroutineScope

/**
 * One row of the message list; while its answer streams, the list is kept scrolled to the end.
 */
@Composable
fun ChatScreenItemContent(
    message: Any?,
    viewModel: MainViewModel,
    scope: CoroutineScope,
    listState: LazyListState,
    messages: State<List<*>>,
) {
    // The cast throws if message is null or not a ChatMessage, so the list must hold only
    // ChatMessage items.
    MessageItem(message as ChatMessage, viewModel, ScrollToListEndAction(scope, listState, messages))
}
