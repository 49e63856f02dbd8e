package com.lee.composeease.markdown

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chat.MarkdownCardContent

/**
 * Reads the system theme at each call when no isDark is given, so the card follows theme changes.
 */
@Composable
fun MarkdownMessageItem(
    text: String,
    modifier: Modifier = Modifier,
    isDark: Boolean = EnhancedMarkdownRenderer.isSystemInDarkTheme(),
) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        MarkdownCardContent(text = text, isDark = isDark)
    }
}
