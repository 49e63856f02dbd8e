/*
 * Shows the input panel for the chosen selector inside an elevated surface: the emoji picker for
 * EMOJI, the not-available panel for any other selector, with system back routed to onDismiss.
 */
package app.chat2

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.lee.composeease.ui.chat.EmojiSelector
import com.lee.composeease.ui.chat.FunctionalityNotAvailablePanel
import com.lee.composeease.ui.chat.InputSelector

@Composable
private fun AnimatedVisibilityScope.SelectorPanel(
    selector: InputSelector,
    onSelect: (InputSelector) -> Unit,
    focusRequester: FocusRequester,
    onDismiss: () -> Unit,
) {
    // tonalElevation 8.dp tints the surface so the panel stands apart from the content behind it.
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

/**
 * The chosen selector's panel: the emojis (a tap hands the selector on) or, for a selector without a feature, the
 * not-available panel; back closes it.
 */
@Composable
private fun SelectorPanelContent(
    selector: InputSelector,
    onSelect: (InputSelector) -> Unit,
    focusRequester: FocusRequester,
    onDismiss: () -> Unit,
) {
    // While this content is composed, the handler takes the system back press and calls onDismiss
    // instead of letting outer handlers run.
    BackHandler(onBack = onDismiss)
    when (selector) {
        InputSelector.EMOJI -> EmojiSelector({ onSelect(selector) }, focusRequester)
        else -> FunctionalityNotAvailablePanel()
    }
}
