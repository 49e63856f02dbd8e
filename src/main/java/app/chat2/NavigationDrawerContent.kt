/*
 * Renders the chat side drawer: a dismissible sheet of the given width, tinted by the system
 * dark-mode setting. It hosts DrawerContent and passes along the session list, loading and title
 * state, plus the settings, session-select and new-chat callbacks.
 */
package app.chat2

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DismissibleDrawerSheet
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lee.composeease.ui.chat.drawer.DrawerContent
import com.lee.composeease.ui.chat.entity.ChatSession
import kotlinx.coroutines.flow.StateFlow

@Composable
@JvmName("NavigationDrawerContent")
fun NavigationDrawerContent(
    drawerWidth: Dp,
    drawerState: DrawerState,
    selectedSessionId: String,
    sessionListState: StateFlow<List<ChatSession>>,
    isLoading: StateFlow<Boolean>,
    selectedSessionTitle: StateFlow<String>,
    onSettingsClicked: () -> Unit,
    onChatClicked: (ChatSession) -> Unit,
    onNewChatClicked: () -> Unit
) {
    // This one value decides both the sheet's container colour and its tonal elevation below.
    val darkTheme = isSystemInDarkTheme()
    // Dark mode uses the background at 90% alpha with no elevation; light mode uses surfaceVariant
    // at 70% alpha raised by 1dp. The content colour is onBackground at 90% alpha in both.
    DismissibleDrawerSheet(
        drawerState = drawerState,
        modifier = Modifier.width(drawerWidth),
        drawerContainerColor =
            if (darkTheme) MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
            else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.7f),
        drawerContentColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.9f),
        drawerTonalElevation = if (darkTheme) 0.dp else 1.dp
    ) {
        DrawerContent(
            selectedSessionId,
            sessionListState,
            isLoading,
            selectedSessionTitle,
            onSettingsClicked,
            onChatClicked,
            onNewChatClicked
        )
    }
}
