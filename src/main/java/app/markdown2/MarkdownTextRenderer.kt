/*
 * Renders a markdown string into a TextView as a function object. Each invocation sets the text
 * color and reads the link and background colors from the view's theme. It then builds a fresh
 * Markwon with parser, table, task list, HTML, Glide image, LaTeX, highlighting and code copy
 * plugins, and rewrites the LaTeX markup before setting the text. Nothing is cached between calls,
 * so every invoke rebuilds Prism4j and Markwon.
 */
package app.markdown2

import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorInt
import com.bumptech.glide.Glide
import com.lee.composeease.ui.markdown.CodeBlockCopyPlugin
import com.lee.composeease.ui.markdown.GrammarLocatorImpl
import com.lee.composeease.ui.markdown.replaceEnvironmentBlocks
import io.noties.markwon.Markwon
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.ext.latex.JLatexMathPlugin
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tasklist.TaskListDrawable
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.glide.GlideImagesPlugin
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import com.lee.composeease.ui.markdown.ClaudeTheme
import io.noties.markwon.syntax.SyntaxHighlightPlugin
import io.noties.prism4j.Prism4j

class MarkdownTextRenderer(
    @ColorInt private val textColor: Int,
    private val text: String,
) : (TextView) -> Unit {
    override fun invoke(tv: TextView) {
        tv.setTextColor(textColor)
        val locator = GrammarLocatorImpl()
        // 初始化 Prism4j 实例
        val prism4j = Prism4j(locator)
        // 创建语法高亮主题
        val theme = ClaudeTheme()
        // Formula sizes scale from the view's current text size in pixels. For example, 14px gives
        // 18.2px inline and 15.4px for blocks.
        val inlineTextSize = tv.textSize * 1.3f
        val blockTextSize = tv.textSize * 1.1f
        val latexPlugin = JLatexMathPlugin.create(inlineTextSize, blockTextSize) { builder ->
            builder.inlinesEnabled(true)
        }
        val themeContext = tv.context
        // TypedValue().data is 0, so the attribute is resolved from the context's theme alone. If
        // the attribute is missing, getColor falls back to 0.
        val linkArray = themeContext.obtainStyledAttributes(
            TypedValue().data,
            intArrayOf(android.R.attr.textColorLink)
        )
        // The finally block recycles the TypedArray even if getColor throws.
        val linkColor = try {
            linkArray.getColor(0, 0)
        } finally {
            linkArray.recycle()
        }
        val backgroundArray = themeContext.obtainStyledAttributes(
            TypedValue().data,
            intArrayOf(android.R.attr.colorBackground)
        )
        val backgroundColor = try {
            backgroundArray.getColor(0, 0)
        } finally {
            backgroundArray.recycle()
        }
        val markwon = Markwon.builder(tv.context)
            .usePlugin(CorePlugin.create())
            .usePlugin(MarkwonInlineParserPlugin.create())
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(TablePlugin.create(tv.context))
            .usePlugin(
                TaskListPlugin.create(
                    TaskListDrawable(
                        linkColor,
                        linkColor,
                        backgroundColor
                    )
                )
            )
            .usePlugin(HtmlPlugin.create())
            .usePlugin(
                GlideImagesPlugin.create(
                    Glide.with(tv.context)
                )
            )
            .usePlugin(latexPlugin)
            .usePlugin(SyntaxHighlightPlugin.create(prism4j, theme))
            .usePlugin(CodeBlockCopyPlugin(tv.context))
            .build()
        // The replaces run in sequence over every occurrence, turning TeX bracket delimiters into
        // dollar signs. For example, \(x^2\) becomes $x^2$ and \[x\] becomes $$x$$. After that,
        // each listed environment goes through replaceEnvironmentBlocks in the order written.
        markwon.setMarkdown(tv, text
            .replace("\\[", "$\$")
            .replace("\\]", "$\$")
            .replace("\\(", "$")
            .replace("\\)", "$")
            .replaceEnvironmentBlocks(envName = "align")
            .replaceEnvironmentBlocks(envName = "equation")
            .replaceEnvironmentBlocks(envName = "matrix")
            .replaceEnvironmentBlocks(envName = "cases")
            .replaceEnvironmentBlocks(envName = "array")
            .replaceEnvironmentBlocks(envName = "gather")
            .replaceEnvironmentBlocks(envName = "pmatrix")
            .replaceEnvironmentBlocks(envName = "bmatrix"))
    }
}
