package com.lee.composeease.ui.markdown

import codeblock.CodeCopySpanFactory
import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.c_2

/**
 * 代码块复制功能的Markwon插件
 */
class CodeBlockCopyPlugin(val context: Context) : AbstractMarkwonPlugin() {

    override fun afterSetText(textView: TextView) {
        // 设置TextView的移动方法以支持点击事件
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
    
    override fun i(builder: c_2) {
        // 注册代码块的两种处理，以序号 0 和 1 区分
        builder.a(CodeCopySpanFactory(this, 0))
        builder.a(CodeCopySpanFactory(this, 1))
    }
}
