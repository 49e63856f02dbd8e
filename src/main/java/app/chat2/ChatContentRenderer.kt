/*
 * Renders untyped content: kind 0 casts it to a string callback for EmojiTable, and any other kind
 * casts it to message text for BotMessageItem.
 */
package app.chat2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lee.composeease.ui.chat.EmojiTable
import com.lee.composeease.ui.markdown.BotMessageItem

class ChatContentRenderer(val content: Any, val modifier: Modifier, val kind: Int) {
    @Composable
    operator fun invoke() {
        if (kind == 0) EmojiTable(content as (String) -> Unit, modifier)
        else BotMessageItem(content as String, modifier)
    }
}
