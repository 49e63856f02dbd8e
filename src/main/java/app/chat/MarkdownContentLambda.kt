package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lee.composeease.markdown.EnhancedMarkdownRenderer

class MarkdownContentLambda(
    private val renderer: EnhancedMarkdownRenderer,
    private val markdown: String,
    private val modifier: Modifier,
    private val darkMode: Boolean,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
        // kind 0 uses the streaming renderer and any other kind the static one. darkMode is passed
        // through unchanged.
        when (kind) {
            0 -> renderer.StreamingMarkdownText(markdown, modifier, darkMode)
            else -> renderer.MarkdownText(markdown, modifier, darkMode)
        }
    }
}
