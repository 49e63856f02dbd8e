/*
 * Wraps content in a full-size box and, while the drawer is open, stacks a transparent click layer
 * over it. A tap on that layer closes the drawer through ChatUiAction.
 */
package app.chat2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

class DrawerScrimOverlay(
    val content: @Composable () -> Unit,
    val drawerState: DrawerState,
    val scope: CoroutineScope
) {
    @Composable
    operator fun invoke() {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            content()
            // Declared after content so it draws above it and takes taps first. It leaves
            // composition as soon as the drawer is no longer open.
            if (drawerState.isOpen) {
                // Full-size tap target over the content that closes the open drawer
                val interactionSource = remember { MutableInteractionSource() }
                Box(
                    Modifier
                        .fillMaxSize()
                        .clickable(interactionSource = interactionSource, indication = null) {
                            ChatUiAction(scope, drawerState, 0).invoke()
                        })
            }
        }
    }
}
