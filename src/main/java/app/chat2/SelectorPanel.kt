package app.chat2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.lee.composeease.ui.chat.InputSelector

/**
 * Hosts the selector content on a Surface with 8dp tonal elevation so it stands apart; all
 * arguments pass through unchanged.
 */
@Composable
private fun AnimatedVisibilityScope.SelectorPanel(
    selector: InputSelector,
    onSelect: (InputSelector) -> Unit,
    focusRequester: FocusRequester,
    onDismiss: () -> Unit,
) {
    Surface(
        tonalElevation = 8.dp,
    ) {
        SelectorPanelContent(
            selector = selector,
            onSelect = onSelect,
            focusRequester = focusRequester,
            onDismiss = onDismiss,
        )
    }
}
