/*
 * Picks which user-message composable renders a ChatMessage, using an integer type code supplied
 * alongside it.
 */
package chat.ui

import androidx.compose.runtime.Composable
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.fragment.UserImageMessage
import com.lee.composeease.ui.chat.fragment.UserTextMessage
import com.lee.composeease.ui.chat.fragment.UserVideoMessage

internal class UserMessageDispatcher(
    private val type: Int,
    private val message: ChatMessage
) {
    @Composable
    operator fun invoke() {
        // 0 and 1 render images, 2 and 3 text, anything else video.
        when (type) {
            // Unknown or negative codes are not rejected but fall through to the video branch, so
            // any new code needs its own branch.
            0,
            1,
            -> UserImageMessage(message)

            2,
            3,
            -> UserTextMessage(message)

            else -> UserVideoMessage(message)
        }
    }
}
