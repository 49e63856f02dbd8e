/*
 * Emits the chat list's lazy items: a banner and end spacer for a new empty chat, otherwise one
 * keyed item per message and then the end spacer. It reads the messages and chatSession state on
 * each call and passes the view model, scope, list state and messages to every item's content.
 */
package chat.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.chat.fragment.ChatScreenLambdas
import kotlinx.coroutines.CoroutineScope
import app.animation.ChatUiFunction

class ChatListBuilder(
    private val messages: State<List<*>>,
    private val chatSession: State<ChatSession?>,
    private val viewModel: MainViewModel,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
) : Function1<LazyListScope, Unit> {

    override fun invoke(listScope: LazyListScope) {
        // This is true when the session is null or empty, so a non-empty session with no loaded
        // messages takes the message path and shows only the spacer.
        val shouldShowEmptyForNewChat = messages.value.isEmpty() && chatSession.value?.empty != false

        if (shouldShowEmptyForNewChat) {
            listScope.item(content = ChatScreenLambdas.newChatBanner)
            listScope.item(content = ChatScreenLambdas.listEndSpacer)
            // listEndSpacer is emitted in both branches, so it always ends the list.
            return
        }

        val messageList = messages.value
        // Keys from ChatUiFunction kind 7 let item state follow its message when the list changes.
        listScope.items(messageList, key = { ChatUiFunction(7)(it)!! }) { message ->
            ChatScreenItemContent(message, viewModel, scope, listState, messages)
        }
        listScope.item(content = ChatScreenLambdas.listEndSpacer)
    }
}
