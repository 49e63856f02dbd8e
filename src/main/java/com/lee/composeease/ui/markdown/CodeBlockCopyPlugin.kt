/*
 * Markwon plugin that adds two span factories to every fenced code block. After text is set, it
 * switches the TextView to link movement, which lets clickable spans in the rendered text receive
 * taps.
 */
package com.lee.composeease.ui.markdown

import app.markdown2.CodeCopySpanFactory
import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import org.commonmark.node.FencedCodeBlock

/**
 * 代码块复制功能的Markwon插件
 */
class CodeBlockCopyPlugin(val context: Context) : AbstractMarkwonPlugin() {

    override fun afterSetText(textView: TextView) {
        // 设置TextView的移动方法以支持点击事件
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
    
    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        // 注册代码块的两种处理，以序号 0 和 1 区分
        builder.appendFactory(FencedCodeBlock::class.java, CodeCopySpanFactory(this, 0))
        // appendFactory adds to the registration from index 0 rather than replacing it, so each
        // code block gets spans from both factories.
        builder.appendFactory(FencedCodeBlock::class.java, CodeCopySpanFactory(this, 1))
    }
}
