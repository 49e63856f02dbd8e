package com.lee.composeease.markdown

import android.graphics.Color
import android.widget.TextView
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Popup
import io.noties.markwon.Markwon
import java.util.concurrent.atomic.AtomicInteger
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import app.chat.MarkdownCardContent

/**
 * 增强的 Markdown 渲染组件
 */
object EnhancedMarkdownRenderer {
    val idCounter = AtomicInteger(0)

    /**
     * 代码块信息类，用于跟踪每个代码块的状态
     */
    data class CodeBlockInfo(
        val id: String,
        val language: String?,
        val content: String,
        var isVisible: Boolean = false,
        var isWrapEnabled: Boolean = false
    )

    val codeBlocks = mutableMapOf<String, CodeBlockInfo>()

    /**
     * 渲染普通的markdown文本
     */
    @Composable
    fun MarkdownText(
        markdown: String,
        modifier: Modifier = Modifier,
        darkMode: Boolean = isSystemInDarkTheme(),
    ) {
        codeBlocks.clear()
        val context = LocalContext.current
        val clipboardManager = LocalClipboardManager.current
        var visibleCodeBlockId by remember { mutableStateOf<String?>(null) }
        val codeBlockWrapStates = remember { mutableStateMapOf<String, Boolean>() }
        // 处理特殊的 LaTeX 表达式
        val processedMarkdown = markdown
            .replace("\\[", "\$\$")
            .replace("\\]", "\$\$")
            .replace("\\(", "\$")
            .replace("\\)", "\$")

        Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            AndroidView(
                factory = { ctx ->
                    TextView(ctx).apply {
                        setTextColor(if (darkMode) Color.WHITE else Color.BLACK)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                update = { textView ->
                    textView.setTextColor(if (darkMode) Color.WHITE else Color.BLACK)
                    Markwon.builder(textView.context)
                        .usePlugin(EnhancedMarkdownRendererMarkwonPlugin())
                        .build()
                        .setMarkdown(textView, processedMarkdown)
                }
            )

            // 浮动工具栏显示逻辑
            visibleCodeBlockId?.let { blockId ->
                val blockInfo = codeBlocks[blockId]
                blockInfo?.let { info ->
                    val isWrapEnabled = codeBlockWrapStates[blockId] ?: false
                    // 显示浮动工具栏
                    FloatingToolbar(
                        wrapped = isWrapEnabled,
                        onWrapToggle = {
                            val newWrapState = !(codeBlockWrapStates[blockId] ?: false)
                            codeBlockWrapStates[blockId] = newWrapState
                            info.isWrapEnabled = newWrapState
                        },
                        onCopy = {
                            clipboardManager.setText(AnnotatedString(info.content))
                            Toast.makeText(
                                context,
                                "代码已复制到剪贴板",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    )
                }
            }
        }
    }

    /**
     * 浮动工具栏组件
     */
    @Composable
    private fun FloatingToolbar(
        wrapped: Boolean,
        onWrapToggle: () -> Unit,
        onCopy: () -> Unit
    ) {
        Popup(
            alignment = Alignment.TopEnd,
            offset = IntOffset(-16, 120)
        ) {
            FloatingToolbarContent(
                wrapped = wrapped,
                onWrapToggle = onWrapToggle,
                onCopy = onCopy
            )
        }
    }

    /**
     * 专用于渲染代码块的组件
     */
    @Composable
    fun RenderCodeBlock(
        content: String,
        language: String? = null,
        darkMode: Boolean = isSystemInDarkTheme(),
        softWrap: Boolean = false,
        onVisibilityChanged: (Boolean) -> Unit,
    ) {
        val surfaceVariantColor = if (darkMode) {
            MaterialTheme.colorScheme.surfaceVariant
        } else {
            MaterialTheme.colorScheme.surfaceVariant
        }
        val textColor = if (darkMode) {
            MaterialTheme.colorScheme.onSurfaceVariant
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        }
        val isVisible = remember { mutableStateOf(false) }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(surfaceVariantColor)
                .border(
                    1.dp,
                    color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f),
                    shape = RoundedCornerShape(8.dp)
                )
                .onGloballyPositioned { coordinates ->
                    // 可见状态变化时通知回调
                    val visible = coordinates.isAttached && coordinates.boundsInWindow().height > 0f
                    if (visible != isVisible.value) {
                        isVisible.value = visible
                        onVisibilityChanged(visible)
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // 显示语言标签
                if (!language.isNullOrEmpty()) {
                    Text(
                        text = language,
                        style = TextStyle(
                            color = textColor.copy(alpha = 0.7f),
                            fontSize = 12.sp
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                MaterialTheme.colorScheme.outline.copy(
                                    alpha = 0.1f
                                )
                            )
                            .padding(
                                horizontal = 16.dp,
                                vertical = 4.dp
                            )
                    )
                }

                // 渲染代码内容
                Text(
                    text = content,
                    style = TextStyle(
                        color = textColor,
                        fontSize = 14.sp,
                        fontFamily = FontFamily.Monospace
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    softWrap = softWrap,
                )
            }
        }
    }

    @Composable
    fun StreamingMarkdownText(
        markdown: String,
        modifier: Modifier = Modifier,
        darkMode: Boolean = isSystemInDarkTheme(),
    ) {
        AnimatedVisibility(
            visible = markdown.isNotEmpty(),
            enter = fadeIn(animationSpec = tween(300))
        ) {
            MarkdownText(
                markdown = markdown,
                modifier = modifier,
                darkMode = darkMode,
            )
        }
    }

    /**
     * 读取系统是否处于深色模式
     */
    @Composable
    fun isSystemInDarkTheme(): Boolean {
        return androidx.compose.foundation.isSystemInDarkTheme()
    }
}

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
        MarkdownCardContent(content = text, darkMode = isDark)
    }
}
