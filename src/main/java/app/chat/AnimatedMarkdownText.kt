/*
 * Passes the markdown text, modifier and dark-mode flag straight to
 * EnhancedMarkdownRenderer.MarkdownText, adding no animation or layout of its own.
 */
package app.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lee.composeease.markdown.EnhancedMarkdownRenderer

/**
 * Receiver scope ties this to AnimatedVisibility content.
 */
@Composable
fun AnimatedVisibilityScope.AnimatedMarkdownText(
    text: String,
    modifier: Modifier,
    darkMode: Boolean
){
    EnhancedMarkdownRenderer.MarkdownText(markdown = text, modifier = modifier, darkMode = darkMode)
}
