/*
 * Renders a fenced code block. It records the block's info string and text (null text stored as
 * "") in EnhancedMarkdownRenderer.codeBlocks under the next "code-N" id. It then appends the
 * literal to the visitor's builder and covers the appended range with the spans built for
 * FencedCodeBlock.
 */
package com.lee.composeease.markdown

import io.noties.markwon.MarkwonVisitor
import org.commonmark.node.FencedCodeBlock

/**
 * 自定义代码块渲染
 */
object CodeBlockVisitor : MarkwonVisitor.NodeVisitor<FencedCodeBlock> {

    override fun visit(visitor: MarkwonVisitor, fencedCodeBlock: FencedCodeBlock) {
        val configuration = visitor.configuration()
        val spanFactory = configuration.spansFactory().require(FencedCodeBlock::class.java)

        val spans = spanFactory.getSpans(configuration, visitor.renderProps())
        val codeContent = fencedCodeBlock.literal ?: ""
        val language = fencedCodeBlock.info
        val codeId = "code-${EnhancedMarkdownRenderer.idCounter.getAndIncrement()}"

        EnhancedMarkdownRenderer.codeBlocks[codeId] =
            EnhancedMarkdownRenderer.CodeBlockInfo(codeId, language, codeContent)

        val start = visitor.length()
        visitor.builder().append(fencedCodeBlock.literal)

        visitor.setSpans(start, spans)
    }
}
