/*
 * Builds the chat navigation drawer from three StateFlows: the session list, a loading flag and
 * the selected session's title. DrawerContent collects each flow once and passes plain values
 * down, so DrawerHeader and DrawerSessionList recompose only from their parameters. The selected
 * session id arrives as a plain String. The list receives both the id and the title so the item
 * builder can mark the current row. Clicks travel back up through the three callbacks, and nothing
 * here changes a session itself.
 */
package com.lee.composeease.ui.chat.drawer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.chat.drawer.NewChatButtonContent
import app.chat.drawer.UserAvatarRow
import app.chat.drawer.sessionItems
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.local.UserManager
import kotlinx.coroutines.flow.StateFlow

/**
 * The drawer: the signed-in user with the settings button, "New Chat", and the sessions, newest
 * first as the server sends them; the current session is marked.
 */
@Composable
fun DrawerContent(
    selectedSessionId: String,
    sessionListState: StateFlow<List<ChatSession>>,
    isLoading: StateFlow<Boolean>,
    selectedSessionTitle: StateFlow<String>,
    onSettingsClicked: () -> Unit,
    onChatClicked: (ChatSession) -> Unit,
    onNewChatClicked: () -> Unit,
) {
    // Each collectAsState subscribes while DrawerContent is in composition, and every new emission
    // recomposes it with the new value.
    val sessions by sessionListState.collectAsState()
    val loading by isLoading.collectAsState()
    val title by selectedSessionTitle.collectAsState()
    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        DrawerHeader(onSettingsClicked)
        DrawerSessionList(sessions, title, selectedSessionId, loading, onChatClicked, onNewChatClicked, Modifier.fillMaxWidth())
    }
}

/** The signed-in user under the status bar, with the settings button. */
@Composable
fun DrawerHeader(onSettingsClicked: () -> Unit = {}) {
    Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
    UserAvatarRow(UserManager.getCurrentUser(), onSettingsClicked, LocalContext.current)
}

/** "New Chat", the loading bar, and the sessions or the empty placeholder. */
@Composable
fun DrawerSessionList(
    sessions: List<ChatSession>,
    selectedSessionTitle: String,
    selectedSessionId: String,
    loading: Boolean,
    onChatClicked: (ChatSession) -> Unit,
    onNewChatClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        FilledTonalButton(onClick = onNewChatClicked, modifier = Modifier.fillMaxWidth()) {
            NewChatButtonContent()
        }
        Spacer(Modifier.height(8.dp))
        // The bar is drawn above the list rather than in its place, so sessions already loaded
        // stay visible and tappable during a load.
        if (loading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        // Emptiness is checked independently of loading, so the progress bar and the placeholder
        // can appear together.
        if (sessions.isEmpty()) {
            EmptySessionsPlaceholder()
        } else {
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                sessionItems(sessions, selectedSessionTitle, selectedSessionId, onChatClicked)
            }
        }
    }
}

/**
 * Centred text with 32 dp above and below, shown in place of the list when there are no sessions.
 */
@Composable
fun EmptySessionsPlaceholder() {
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
        Text(
            text = "暂无对话",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
