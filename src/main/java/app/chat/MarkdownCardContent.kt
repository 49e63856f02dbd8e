/*
 * Renders markdown content inside a Box with 16dp padding on every side, aligned top-start, using
 * EnhancedMarkdownRenderer in the given dark or light mode.
 */
package app.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lee.composeease.markdown.EnhancedMarkdownRenderer

@Composable
fun ColumnScope.MarkdownCardContent(
    content: String,
    darkMode: Boolean
) {
    Box(
        modifier = Modifier.padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // No modifier is passed here, so spacing comes only from the Box's padding.
        EnhancedMarkdownRenderer.MarkdownText(
            markdown = content,
            darkMode = darkMode
        )
    }
}
