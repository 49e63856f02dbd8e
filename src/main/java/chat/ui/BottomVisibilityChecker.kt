package chat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

class BottomVisibilityChecker(
    private val isNotAtEnd: MutableState<Boolean>,
    private val listState: LazyListState,
    private val messages: State<List<*>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val size = messages.value.size
        // An empty list counts as scrolled to the bottom; otherwise the last item must be fully visible.
        val atBottom = if (size != 0) {
            val layoutInfo = listState.layoutInfo
            val visibleItemsInfo = layoutInfo.visibleItemsInfo
            if (visibleItemsInfo.isEmpty()) {
                false
            } else {
                val lastItem = visibleItemsInfo.firstOrNull { it.index == size - 1 }
                // Example: offset 900 plus size 150 is 1050, past a viewport end of 1000, so not
                // at bottom.
                lastItem != null && lastItem.offset + lastItem.size <= layoutInfo.viewportEndOffset
            }
        } else {
            true
        }
        // isNotAtEnd is the inverse of atBottom, so it is true while the last item is not fully
        // shown.
        isNotAtEnd.value = !atBottom
    }
}
