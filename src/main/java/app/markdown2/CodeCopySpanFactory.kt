/*
 * Builds the span Markwon attaches for a code block, choosing by the integer variant: zero yields
 * a span made from the plugin's context, and any other value yields a span around the copy icon
 * drawable.
 */
package app.markdown2

import androidx.core.content.ContextCompat
import com.lee.composeease.R
import com.lee.composeease.ui.markdown.CodeBlockCopyPlugin
import com.lee.composeease.ui.markdown.CopyContentsSpan
import com.lee.composeease.ui.markdown.CopyIconSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory

class CodeCopySpanFactory(
    private val plugin: CodeBlockCopyPlugin,
    private val variant: Int
) : SpanFactory {
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        return when (variant) {
            0 -> CopyContentsSpan(plugin.context)
            else -> {
                val drawable = ContextCompat.getDrawable(
                    plugin.context,
                    R.drawable.ic_copy
                ) ?: error("无法加载复制图标")
                CopyIconSpan(drawable)
            }
        }
    }
}
