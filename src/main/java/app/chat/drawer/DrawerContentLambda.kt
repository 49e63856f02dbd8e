/*
 * Holds every argument of DrawerContent so the composable can be called again later through the
 * Function2<Composer, Int, Unit> shape that a Compose restart scope expects. The state flows and
 * callbacks are stored unchanged and passed straight through by name.
 */
package app.chat.drawer

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.lee.composeease.ui.chat.drawer.DrawerContent
import com.lee.composeease.ui.chat.entity.ChatSession
import kotlinx.coroutines.flow.StateFlow

// Re-invokes DrawerContent when its restart scope recomposes.
class DrawerContentLambda(
    private val selectedSessionId: String,
    private val sessionListState: StateFlow<List<ChatSession>>,
    private val isLoading: StateFlow<Boolean>,
    private val selectedSessionTitle: StateFlow<String>,
    private val onSettingsClicked: () -> Unit,
    private val onChatClicked: (ChatSession) -> Unit,
    private val onNewChatClicked: () -> Unit,
    private val changedFlags: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * The incoming changed value is ignored: the stored changedFlags, with the lowest bit forced
     * on, are passed to the composable lambda after it is cast to its (Composer, Int) form.
     */
    override fun invoke(composer: Composer, changed: Int) {
        (@Composable { DrawerContent(
            selectedSessionId = selectedSessionId,
            selectedSessionTitle = selectedSessionTitle,
            onSettingsClicked = onSettingsClicked,
            sessionListState = sessionListState,
            isLoading = isLoading,
            onChatClicked = onChatClicked,
            onNewChatClicked = onNewChatClicked,
        ) } as (Composer, Int) -> Unit)(
            composer, changedFlags or 1
        )
    }
}
