package com.lee.composeease.markdown

import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.g_2
import org.commonmark.node.FencedCodeBlock

/**
 * 自定义代码块渲染
 */
object CodeBlockVisitor : MarkwonVisitor.NodeVisitor<FencedCodeBlock> {

    /**
     * Each fenced block is recorded in codeBlocks under a new id before its text is appended.
     */
    override fun a(visitor: g_2, fencedCodeBlock: FencedCodeBlock) {
        val configuration = visitor.a
        val theme = configuration.g.b(FencedCodeBlock::class.java)

        val spanFactory = theme.a(configuration, visitor.b)
        // A missing body is stored as an empty string.
        val codeContent = fencedCodeBlock.j ?: ""
        val language = fencedCodeBlock.i
        // The shared counter gives each block a distinct id, such as code-0 and then code-1.
        val codeId = "code-${EnhancedMarkdownRenderer.idCounter.getAndIncrement()}"

        EnhancedMarkdownRenderer.codeBlocks[codeId] =
            EnhancedMarkdownRenderer.CodeBlockInfo(codeId, language, codeContent)

        visitor.c.a.append(fencedCodeBlock.j)

        visitor.D(0, spanFactory)
    }
}
