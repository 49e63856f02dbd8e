/*
 * A line background span that draws a rectangle behind each line, widened 16 px on both sides. It
 * picks the corner shape by whether the line is the only line, the first line, the last line or a
 * middle line among those it has drawn. That state builds up across drawBackground calls on the
 * same instance, and the paint's colour is restored after each call.
 */
package com.lee.composeease.ui.markdown

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.style.LineBackgroundSpan

// 圆角行背景 Span
class RoundedBackgroundSpan : LineBackgroundSpan {
    /**
     * Line numbers seen across every call. Nothing clears them, so the state carries over into
     * later layouts of the same span.
     */
    private val lineSet = mutableSetOf<Int>()
    private var firstLine = -1
    private var lastLine = -1

    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int,
    ) {
        // 记录行号信息来判断是否是首行或末行
        lineSet.add(lineNumber)
        if (firstLine == -1 || lineNumber < firstLine) firstLine = lineNumber
        if (lastLine == -1 || lineNumber > lastLine) lastLine = lineNumber

        // The Paint is shared with the text drawing, so its colour is saved here and restored at
        // the end.
        val oldColor = paint.color
        paint.color = Color.TRANSPARENT

        val padding = 16f
        val rect = RectF(left - padding, top.toFloat(), right + padding, bottom.toFloat())
        val radius = 0f

        // While only one line has been seen, the shape is rounded on all four corners.
        if (lineSet.size == 1) {
            // 单行文本
            canvas.drawRoundRect(rect, radius, radius, paint)
        } else if (lineNumber == firstLine) {
            // 首行
            val path = Path().apply {
                // The radii are x,y pairs ordered top-left, top-right, bottom-right, bottom-left.
                // This rounds only the top corners, and the last-line array below rounds only the
                // bottom ones.
                addRoundRect(rect, floatArrayOf(radius, radius, radius, radius, .0f, .0f, .0f, .0f), Path.Direction.CW)
            }
            canvas.drawPath(path, paint)
        } else if (lineNumber == lastLine) {
            // 末行
            val path = Path().apply {
                addRoundRect(rect, floatArrayOf(.0f, .0f, .0f, .0f, radius, radius, radius, radius), Path.Direction.CW)
            }
            canvas.drawPath(path, paint)
        } else {
            // 中间行，四边都是直角
            canvas.drawRect(rect, paint)
        }

        paint.color = oldColor
    }
}
