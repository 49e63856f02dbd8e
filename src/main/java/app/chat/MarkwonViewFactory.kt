/*
 * Builds Markwon-backed views and semantics for chat messages, chosen by kind. Kind 0 renders
 * markdown into a given TextView. Kind 1 sets accessibility semantics. Other kinds create a
 * selectable TextView whose scroll listener writes the id of the visible code block into shared
 * state through CodeBlockVisibilityHandler.
 */
package app.chat

import android.content.Context
import android.content.res.TypedArray
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.bumptech.glide.Glide
import com.lee.composeease.markdown.EnhancedMarkdownRendererMarkwonPlugin
import com.lee.composeease.ui.chat.keyboardShownKey
import com.lee.composeease.ui.markdown.ClaudeTheme
import com.lee.composeease.ui.markdown.GrammarLocatorImpl
import io.noties.markwon.Markwon
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.ext.latex.JLatexMathPlugin
import io.noties.markwon.ext.latex.JLatexMathTheme
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tasklist.TaskListDrawable
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.glide.GlideImagesPlugin
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import io.noties.markwon.syntax.Prism4jThemeDefault
import io.noties.markwon.syntax.SyntaxHighlightPlugin
import io.noties.prism4j.Prism4j

// Reads a color attribute from the context's theme, 0 when it is not set.
private fun Context.resolveAttribute(attr: Int): Int {
    val typedArray: TypedArray = obtainStyledAttributes(TypedValue().data, intArrayOf(attr))
    try {
        return typedArray.getColor(0, 0)
    } finally {
        // Recycling in finally releases the array even if getColor throws.
        typedArray.recycle()
    }
}

class MarkwonViewFactory(
    private val kind: Int,
    private val dark: Boolean,
    private val payload: Any?
) : (Any?) -> Any? {

    /**
     * Shortcut for kind 1: the payload becomes the content description, and dark becomes the
     * keyboard-shown semantic flag.
     */
    constructor(payload: String, dark: Boolean) : this(1, dark, payload)

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val textView = value as TextView
                val processedMarkdown = payload as String
                val context = textView.context
                val grammarLocator = GrammarLocatorImpl()
                val prism4j = Prism4j(grammarLocator)
                // A ClaudeTheme is created in dark mode, but the default Prism4j theme is used either way.
                val syntaxTheme = if (dark) {
                    ClaudeTheme()
                    Prism4jThemeDefault.create()
                } else {
                    Prism4jThemeDefault.create()
                }
                // A new Markwon instance with all its plugins is built on every call, so each
                // render repeats this setup. The LaTeX plugin turns on inline formulas in its
                // builder callback.
                val markwon = Markwon.builder(context)
                    .usePlugin(CorePlugin.create())
                    .usePlugin(MarkwonInlineParserPlugin.create())
                    .usePlugin(StrikethroughPlugin())
                    .usePlugin(TablePlugin.create(context))
                    .usePlugin(context.resolveAttribute(android.R.attr.textColorLink).let { linkColor ->
                        TaskListPlugin.create(TaskListDrawable(
                            linkColor,
                            linkColor,
                            context.resolveAttribute(android.R.attr.colorBackground)
                        ))
                    })
                    .usePlugin(HtmlPlugin.create())
                    .usePlugin(
                        GlideImagesPlugin.create(
                                Glide.get(context).requestManagerRetriever.get(context)
                        )
                    )
                    .usePlugin(SyntaxHighlightPlugin.create(prism4j, syntaxTheme))
                    .usePlugin(
                        JLatexMathPlugin.create(16f, 14f) { it.inlinesEnabled(true) }
                    )
                    .usePlugin(EnhancedMarkdownRendererMarkwonPlugin())
                    .build()
                // Parses the processed markdown and sets the styled result on the view. Kinds 0
                // and 1 return Unit, and only the last branch returns a view.
                markwon.setMarkdown(textView, processedMarkdown)
                return Unit
            }
            1 -> {
                val receiver = value as SemanticsPropertyReceiver
                val a11ylabel = payload as String
                receiver.contentDescription = a11ylabel
                // Here the dark flag is used as the keyboard-shown semantic value, not to pick
                // colors.
                receiver.keyboardShownKey = dark
                return Unit
            }
            else -> {
                val context = value as Context
                val visibleCodeBlockId = payload as MutableState<String?>
                // Scroll events from the new view pass through this handler, which writes the id
                // of the visible code block into the shared state.
                val handler = CodeBlockVisibilityHandler(visibleCodeBlockId, 0)
                return TextView(context).apply {
                    setTextIsSelectable(true)
                    // Text is white in dark mode and black otherwise, on a transparent background
                    // at 16 scaled pixels with no padding, so the surface behind the view shows
                    // through.
                    val textColor = if (dark) android.graphics.Color.WHITE else android.graphics.Color.BLACK
                    setTextColor(textColor)
                    setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    setTextSize(16f)
                    setPadding(0, 0, 0, 0)
                    // Every TextView created here registers its own listener with its window's view
                    // tree observer while attached, and removes it when detached.
                    val listener = CodeBlockScrollListener(this, handler)
                    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) = v.viewTreeObserver.addOnScrollChangedListener(listener)
                        override fun onViewDetachedFromWindow(v: View) = v.viewTreeObserver.removeOnScrollChangedListener(listener)
                    })
                }
            }
        }
    }
}
