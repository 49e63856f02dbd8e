/*
 * Adds one lazy-list row per chat session, marks as selected the session whose id equals
 * selectedSessionId, and makes each row's click report that session to onChatClicked.
 */
package app.chat.drawer

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.lee.composeease.ui.chat.entity.ChatSession

fun LazyListScope.sessionItems(
    sessions: List<ChatSession>,
    selectedSessionTitle: String,
    selectedSessionId: String,
    onChatClicked: (ChatSession) -> Unit
) {
    // The same selectedSessionTitle is passed to every row, not only to the selected one.
    items(sessions) { session ->
        val selected = session.sessionId == selectedSessionId
        SessionItem(
            session = session,
            selectedSessionTitle = selectedSessionTitle,
            isSelected = selected,
            onClick = { onChatClicked(session) })
    }
}
