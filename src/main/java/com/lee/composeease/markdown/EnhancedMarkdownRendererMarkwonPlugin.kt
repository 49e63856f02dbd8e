/*
 * Registers CodeBlockVisitor with Markwon's visitor, so every fenced code block node in parsed
 * Markdown is handled by it.
 */
package com.lee.composeease.markdown

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonVisitor
import org.commonmark.node.FencedCodeBlock

/**
 * 自定义 Markwon 插件，用于渲染自定义代码块
 */
class EnhancedMarkdownRendererMarkwonPlugin : AbstractMarkwonPlugin() {

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        builder.on(FencedCodeBlock::class.java, CodeBlockVisitor)
    }
}
