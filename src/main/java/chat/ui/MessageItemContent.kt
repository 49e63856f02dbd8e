package chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.fragment.MessageItem

class MessageItemContent(
    private val message: ChatMessage,
    private val viewModel: MainViewModel,
    private val onAction: () -> Unit,
    private val changedFlags: Int,
    private val unchangedFlags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        unused: Int,
    ) {
        // Setting the lowest bit forces MessageItem to recompose instead of skipping. The Int
        // passed to invoke is ignored.
        MessageItem(message, viewModel, onAction, composer, updateChangedFlags(changedFlags or 1), unchangedFlags)
    }
}
