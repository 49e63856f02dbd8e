/*
 * Draws a circular progress ring: a full background circle plus a foreground arc from the top,
 * whose sweep follows a 0 to 100 progress value. The stroke width and background color setters
 * push their changes into the paints and request a redraw.
 */
package com.lee.composeease.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.Keep

/**
 * 进度环
 */
@Keep
class CircularProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var progress: Int = 0
    private var backgroundPaint = Paint()
    private var foregroundPaint = Paint()
    /**
     * Defaults to 2.5dp converted with the system display metrics; the initializer sets the
     * backing field without running the setter.
     */
    var strokeWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        2.5f,
        Resources.getSystem().displayMetrics)
        set(value) {
            field = value
            backgroundPaint.strokeWidth = value
            foregroundPaint.strokeWidth = value
            invalidate()
        }

    var firstColor: Int = Color.WHITE
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }

    init {
        backgroundPaint.apply {
            color = Color.WHITE
            strokeWidth = this@CircularProgressBar.strokeWidth
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        foregroundPaint.apply {
            // If parsing fails, the color falls back to 0, which draws a fully transparent arc.
            color = runCatching {
                Color.parseColor("#8C7DFD".run {
                    if (!startsWith("#")) "##$this" else this
                })
            }.getOrDefault(0)
            strokeWidth = this@CircularProgressBar.strokeWidth
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewWidth = width
        val viewHeight = height
        // Half the stroke is subtracted so the ring stays inside the view: a 100x80 view with a
        // 5px stroke gives radius 40 - 2.5 = 37.5.
        val radius =
            Math.min(viewWidth, viewHeight) / 2 - strokeWidth / 2
        val centerX = (viewWidth / 2).toFloat()
        val centerY = (viewHeight / 2).toFloat()
        canvas.drawCircle(
            centerX,
            centerY,
            radius,
            backgroundPaint)
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 gives
        // 25*360/100 = 90 degrees.
        canvas.drawArc(
            centerX - radius,
            centerY - radius,
            centerX + radius,
            centerY + radius,
            -90f,
            progress * 360 / 100f,
            false,
            foregroundPaint)
    }

    fun setProgress(progress: Int) { // 设置进度
        this.progress = progress
        invalidate() // 刷新视图
    }
}
