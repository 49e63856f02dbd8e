/*
 * Draws a horizontal line under RecyclerView children and reserves space for it through item
 * offsets. create sets the insets and thickness. getItemOffsets and onDraw read dividerHeight with
 * !!, so an instance built with the bare constructor throws until dividerHeight is set.
 */
package com.lee.kt.leeutils.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lee.kt.leeutils.R

class LineDividerDecorator : RecyclerView.ItemDecoration() {

    private var startInset: Int? = 0

    private var endInset: Int? = 0

    private var dividerHeight: Int? = null

    override fun getItemOffsets(outRect: Rect, view: View,
                                parent: RecyclerView, state: RecyclerView.State) {

        // Views being removed have no adapter position, so they get zero offsets and reserve no
        // divider space.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            outRect.setEmpty()
            return
        }
        // Space is added only below the item and equals the thickness, for example 1 px with
        // create's defaults.
        outRect.set(0, 0, 0, dividerHeight!!)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView,
                        state: RecyclerView.State) {

        val childCount = parent.childCount
        // Stops before the last attached child, so the bottom visible item gets no line; with zero
        // or one child the range is empty.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == RecyclerView.NO_POSITION) {
                continue
            }
            // The line runs from left plus startInset to right minus endInset; a child spanning 0
            // to 1080 with insets 16 and 0 gives x from 16 to 1080.
            val leftX = child.left.toFloat() + startInset!!
            // The stroke is centred on child.bottom, so half its width overlaps the child and half
            // falls in the reserved offset.
            val leftY = child.bottom.toFloat()
            val rightX = child.right.toFloat() - endInset!!
            val rightY = child.bottom.toFloat()
            // A new Paint is built and the colour resource resolved for every drawn line.
            val paint = Paint()
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.color = ContextCompat.getColor(parent.context, R.color.divider_color)
            paint.strokeWidth = dividerHeight!!.toFloat()
            canvas.drawLine(leftX, leftY, rightX, rightY, paint)
        }
    }

    companion object {
        /**
         * With the defaults the line is 1 px thick and spans the full width.
         */
        fun create(startInset: Int = 0, endInset: Int = 0,
                   dividerHeight: Int = 1
                   ): LineDividerDecorator {
            val decorator =
                                  LineDividerDecorator()
            decorator.startInset = startInset
            decorator.endInset = endInset
            decorator.dividerHeight = dividerHeight
            return decorator
        }
    }
}
