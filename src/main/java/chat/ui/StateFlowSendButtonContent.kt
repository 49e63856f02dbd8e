/*
 * Bundles the inputs of an animated send/stop button driven by a StateFlow of SendButtonState.
 * When invoked, it renders them through StateFlowAnimatedSendButton.
 */
package chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.lee.composeease.ui.chat.fragment.SendButtonState
import kotlinx.coroutines.flow.StateFlow

/**
 * The flow is handed over without being collected, so this class itself never reads the current
 * state.
 */
private class StateFlowSendButtonContent(
    private val stateFlow: StateFlow<SendButtonState>,
    private val onSendClick: () -> Unit,
    private val onStopClick: () -> Unit,
    private val sendIcon: ImageVector,
    private val stopIcon: ImageVector,
    private val sendContainerColor: Color,
    private val sendContentColor: Color,
    private val stopContainerColor: Color,
    private val stopContentColor: Color,
    private val disabledContainerColor: Color,
    private val disabledContentColor: Color,
    private val modifier: Modifier
) {
    /**
     * Named arguments are used, so the ten forwarded values map by name, and reordering the
     * constructor parameters cannot swap the four colours.
     */
    @Composable
    operator fun invoke() {
        // Every argument but the two disabled colours is forwarded unchanged; those two are held
        // and not passed on.
        com.lee.composeease.ui.chat.fragment.StateFlowAnimatedSendButton(
            stateFlow = stateFlow,
            onSendClick = onSendClick,
            onStopClick = onStopClick,
            sendIcon = sendIcon,
            stopIcon = stopIcon,
            sendContainerColor = sendContainerColor,
            sendContentColor = sendContentColor,
            stopContainerColor = stopContainerColor,
            stopContentColor = stopContentColor,
            modifier = modifier
        )
    }
}
