/*
 * Renders a chat message as Markdown in a classic TextView hosted inside Compose, and rewrites
 * LaTeX environment blocks into display math wrapped in $$. BotMessageItem places
 * StableMarkdownRender in a full-width box aligned top-start. StableMarkdownRender picks white or
 * black text from the system theme and remembers a MarkdownTextRenderer. It passes that renderer
 * to AndroidView as the update callback, so the view built by ChatUiFunction(8) is refreshed
 * whenever the colour or the text changes.
 */
package com.lee.composeease.ui.markdown

import android.widget.TextView
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.animation.ChatUiFunction
import app.markdown2.MarkdownTextRenderer

@Composable
fun BotMessageItem(text: String, modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        StableMarkdownRender(text)
    }
}

@Composable
fun StableMarkdownRender(text: String) {
    val context = LocalContext.current
    val isDark = isSystemInDarkTheme()
    val textColor = if (isDark) Color.White.toArgb() else Color.Black.toArgb()
    val mod = Modifier.fillMaxWidth().padding(1.dp)
    // Keyed on colour and text, so a new renderer, and with it a new update callback, is built
    // only when one of them changes, for example on a dark-mode switch.
    val update = remember(textColor, text) {
        MarkdownTextRenderer(textColor, text)
    }

    // The factory runs once per hosted view; later recompositions only rerun update.
    AndroidView(factory = { ctx ->
        ChatUiFunction(8)(ctx) as TextView
    }, modifier = mod, update = update)
}

/** The same, written as a call on the text (as the renderers chain it). */
@JvmName("replaceEnvironmentBlocksOf")
fun String.replaceEnvironmentBlocks(envName: String): String = replaceEnvironmentBlocks(this, envName)

fun replaceEnvironmentBlocks(
    input: String,
    environment: String,
): String {
    // The Kotlin escapes leave the regex \\begin\{env\}, which matches a literal backslash
    // followed by begin{env}.
    val beginTag = "\\\\begin\\{$environment\\}"
    val endTag = "\\\\end\\{$environment\\}"
    // The lazy group with DOT_MATCHES_ALL spans newlines but stops at the first closing tag, so
    // two blocks stay separate. For example, \begin{align}a=1\end{align} becomes $$,
    // \begin{align}, a=1, \end{align} and $$ on separate lines.
    val regex = (beginTag + "(.*?)" + endTag).toRegex(RegexOption.DOT_MATCHES_ALL)
    return regex.replace(input) { matchResult ->
        // 用 $$ 包裹成块级公式
        "\$\$\n\\begin{${environment}}\n${matchResult.groupValues[1].trim()}\n\\end{${environment}}\n\$\$"
    }
}
