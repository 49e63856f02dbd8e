/*
 * Draws a sent text message as a rounded gradient bubble pushed to the end of a full-width row.
 * The outer Box spans the width and aligns its child to the end, and the inner Box limits the
 * width and paints the bubble.
 */
package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

/**
 * The bubble of a sent text: the text, selectable, on the given gradient.
 */
@Composable
fun UserTextCard(shaderBrush: Brush, content: String) {
    // The ripple around the bubble fills the row, so the card keeps to its end, as sent messages do.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        // Modifier order matters here. Clip comes before background so the gradient follows the 16
        // dp corners, and padding comes after background so the gradient also fills the padding.
        // The width stops at 300 dp, and shorter text gives a narrower bubble.
        Box(
            modifier = Modifier
                .widthIn(max = 300.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(shaderBrush)
                .padding(horizontal = 14.dp, vertical = 10.dp)
        ) {
            // SelectionContainer lets the user long-press to select and copy parts of the text.
            SelectionContainer {
                Text(text = content, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurface)
            }
        }
    }
}
