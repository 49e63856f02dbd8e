/*
 * Replaces Markwon's span factory for fenced code blocks with one that returns the previous
 * factory's spans together with a new RoundedBackgroundSpan for each block.
 */
package com.lee.composeease.ui.markdown

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.SpanFactory
import io.noties.markwon.MarkwonSpansFactory
import org.commonmark.node.FencedCodeBlock

// 包装代码块原有的 SpanFactory
class RoundedCodeBlockPlugin : AbstractMarkwonPlugin() {
    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        // Read before setFactory replaces it. If no factory was registered, the returned array's
        // first element is null.
        val blockFactory = builder.getFactory(FencedCodeBlock::class.java)
        builder.setFactory(FencedCodeBlock::class.java, SpanFactory { configuration, props ->
            arrayOf(blockFactory?.getSpans(configuration, props), RoundedBackgroundSpan())
        })
    }
}
