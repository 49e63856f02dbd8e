/*
 * Reports when a rendered code block enters or leaves the visible area of a scrolling TextView. On
 * each scroll it finds each registered block's text in the view and compares that block's line
 * bounds with the scroll window.
 */
package app.chat

import android.view.ViewTreeObserver
import android.widget.TextView
import com.lee.composeease.markdown.EnhancedMarkdownRenderer

class CodeBlockScrollListener(
    private val textView: TextView,
    private val visibilityCallback: CodeBlockVisibilityHandler
) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        for ((id, block) in EnhancedMarkdownRenderer.codeBlocks) {
            val index = textView.text.indexOf(block.content)
            if (index >= 0) {
                val layout = textView.layout ?: continue
                val startLine = layout.getLineForOffset(index)
                val endLine = layout.getLineForOffset(index + block.content.length)
                val top = layout.getLineTop(startLine)
                val bottom = layout.getLineBottom(endLine)
                val scrollY = textView.scrollY
                val scrollEnd = scrollY + textView.height
                // Overlap test: with scrollY 200 and height 500 the window is 200..700, so a block
                // spanning 650..900 counts as visible.
                val isVisible = bottom >= scrollY && top <= scrollEnd
                // The handler is called only when a block's visibility changes, not on every
                // scroll event.
                if (block.isVisible != isVisible) {
                    block.isVisible = isVisible
                    visibilityCallback.invoke(id, isVisible)
                }
            }
        }
    }
}
