package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.lee.composeease.markdown.EnhancedMarkdownRenderer
import com.lee.composeease.ui.chat.fragment.ProcessStageButton

/**
 * Renders one of two composables, chosen by kind: kind 0 draws a code block through the renderer,
 * and any other kind draws a process stage button with an icon, a click action and a modifier. The
 * untyped fields are cast per kind, so they must hold the matching types.
 */
class ComposableContentLambda(
    private val kind: Int,
    private val receiver: Any?,
    private val text: String,
    private val extra: Any?,
    private val expanded: Boolean,
    private val enabled: Boolean,
    private val option: Any?
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> (receiver as EnhancedMarkdownRenderer).RenderCodeBlock(
                text, extra as String, expanded, enabled, option as (Boolean) -> Unit
            )
            else -> ProcessStageButton(
                receiver as ImageVector, text, expanded, extra as () -> Unit, enabled, option as Modifier
            )
        }
    }
}
