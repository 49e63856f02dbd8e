/*
 * Clickable span that, when tapped, copies the text it covers to the clipboard, shows a toast and
 * logs a preview. It finds its own range by looking itself up in the TextView's Spanned text, so
 * it works only while attached to the text that is displayed.
 */
package com.lee.composeease.ui.markdown

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

/**
 * 处理文本复制的ClickableSpan
 */
class CopyContentsSpan(val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        // 获取所有文本
        val textView = widget as? TextView
        // If the view is not a TextView or its text is not Spanned, this cast throws.
        val fullText = textView?.text as Spanned // 获取完整的TextView文本
        val start = fullText.getSpanStart(this) // 获取当前Span的开始索引
        val end = fullText.getSpanEnd(this) // 获取当前Span的结束索引
        // trim removes leading and trailing whitespace and blank lines around the code.
        val codeContent = fullText.subSequence(start, end).toString().trim() // 提取SPAN中内容
        // 复制到剪贴板
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("代码", codeContent)
        clipboard.setPrimaryClip(clip)
        // 显示复制成功提示
        Toast.makeText(context, "代码已复制到剪贴板", Toast.LENGTH_SHORT).show()
        // The log keeps at most 50 characters. For example, a 120-character block logs its first
        // 50 followed by "...".
        Log.d("CopyCodeBlock", "已复制代码: ${codeContent.take(50)}${if (codeContent.length > 50) "..." else ""}")
    }

    /**
     * Only underlining is turned off here, and the text color is left as it is.
     */
    override fun updateDrawState(ds: TextPaint) {
        // 不使用默认的下划线等格式
        ds.isUnderlineText = false
    }
}
