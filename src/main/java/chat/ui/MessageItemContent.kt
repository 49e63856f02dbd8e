package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.fragment.MessageItem

class MessageItemContent(
    private val message: ChatMessage,
    private val viewModel: MainViewModel,
    private val onAction: () -> Unit,
    private val changedFlags: Int,
    private val unchangedFlags: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke(
    ) {
        // The Compose compiler passes the composer and change flags itself; the saved flags go unused.
        MessageItem(message, viewModel, onAction)
    }
}
