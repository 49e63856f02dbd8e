/*
 * Leading-margin span that draws a copy icon at the top right of the text it covers. Its margin
 * width is zero, so the text does not shift. The icon is drawn once, on the span's first line,
 * 20px left of the layout's right edge and 10px below that line's top. The canvas is saved and
 * restored around the move.
 */
package com.lee.composeease.ui.markdown

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.style.LeadingMarginSpan
import io.noties.markwon.utils.LeadingMarginUtils

/**
 * 代码块右上角复制图标的UI绘制
 */
class CopyIconSpan(val icon: Drawable) : LeadingMarginSpan {
    init {
        // 确保图标有合适的尺寸
        if (icon.bounds.isEmpty) {
            // Only an icon with empty bounds gets this 40x40 size; any existing bounds are kept.
            icon.setBounds(0, 0, 40, 40) // 设置图标的大小
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        // 不实际占用左边距空间
        return 0
    }

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        // 仅在代码块的第一行绘制图标
        if (!LeadingMarginUtils.selfStart(start, text, this)) {
            return
        }

        // The top comes from the line holding start, not from the top argument.
        val textTop = layout.getLineTop(layout.getLineForOffset(start))

        // 获取图标的边界
        val iconWidth = icon.bounds.width().toFloat()
        val iconHeight = icon.bounds.height()

        // 在代码块右侧绘制图标
        val position = c.save()
        try {
            // 移动到右侧位置
            c.translate(
                (layout.width) - iconWidth - 20, // 距离右边20px
                textTop + 10f // 距离顶部10px
            )
            icon.draw(c)
        } finally {
            // Restoring to the saved count undoes the translate even if draw throws.
            c.restoreToCount(position)
        }
    }
}
