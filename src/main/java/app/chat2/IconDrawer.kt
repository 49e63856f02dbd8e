/*
 * Draws a three-line icon into a DrawScope and animates it by progress, with kind choosing one of
 * four variants. At progress 0, each variant draws lines at 0.25, 0.5 and 0.75 of the height, from
 * 0.1 to 0.9 of the width. Each variant fades the middle line with alpha 1 - progress, so that
 * line is gone at progress 1. Kind 0 moves the outer lines' endpoints by trigonometry, kinds 1 and
 * 2 turn them by ±progress × 45 degrees through withTransform, and any other kind slides them
 * toward each other. The lerps assume progress runs from 0 to 1.
 */
package app.chat2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.util.lerp
import kotlin.math.cos
import kotlin.math.sin

// 按 kind 绘制菜单图标的不同过渡动画
internal class IconDrawer(
    private val progress: Float,
    private val strokeWidth: Dp,
    private val color: Color,
    private val kind: Int,
) : (DrawScope) -> Unit {
    /**
     * strokeWidth is converted to pixels with the scope's density for every line, so the stroke
     * follows the current density.
     */
    override fun invoke(scope: DrawScope) {
        when (kind) {
            0 -> {
                val width = scope.size.width
                val height = scope.size.height
                val centerX = width / 2f
                val centerY = height / 2f
                // Half-length of the crossed lines, so at progress 1 each diagonal spans 0.8 ×
                // width, the same length as a resting line.
                val diagonal = width * 0.4f
                // The alpha is replaced, not multiplied: progress 0.25 gives alpha 0.75 whatever
                // the alpha of color.
                val lineColor = color.copy(alpha = 1f - progress)
                val angleCos = cos(Math.toRadians((progress * 45f).toDouble()).toFloat())
                val angleSin = sin(Math.toRadians((progress * 45f).toDouble()).toFloat())
                // At progress 0 the target is the resting top-line endpoint; otherwise it lies on
                // a circle of radius diagonal around the centre, at progress × 45 degrees.
                val x1 = if (progress == 0f) width * 0.1f else centerX - diagonal * angleCos
                val y1 = if (progress == 0f) height * 0.25f else centerY - diagonal * angleSin
                val x2 = if (progress == 0f) width * 0.9f else centerX + diagonal * angleCos
                val y2 = if (progress == 0f) height * 0.25f else centerY + diagonal * angleSin
                scope.drawLine(
                    color = lineColor,
                    start = Offset(width * 0.1f, height * 0.5f),
                    end = Offset(width * 0.9f, height * 0.5f),
                    strokeWidth = with(scope) { strokeWidth.toPx() },
                    cap = StrokeCap.Round,
                )
                // Both the target and the lerp fraction grow with progress, so the path curves. On
                // a 100×100 canvas at progress 0.5, the start is (lerp(10, 13.0, 0.5), lerp(25,
                // 34.7, 0.5)) ≈ (11.5, 29.9). At progress 1 the line runs from (21.7, 21.7) to
                // (78.3, 78.3).
                scope.drawLine(
                    color = color,
                    start = Offset(lerp(width * 0.1f, x1, progress), lerp(height * 0.25f, y1, progress)),
                    end = Offset(lerp(width * 0.9f, x2, progress), lerp(height * 0.25f, y2, progress)),
                    strokeWidth = with(scope) { strokeWidth.toPx() },
                    cap = StrokeCap.Round,
                )
                // The negated angle mirrors the top line, so at progress 1 on 100×100 the bottom
                // line runs from (21.7, 78.3) to (78.3, 21.7) and crosses the top line at the
                // centre.
                val rotatedCos = cos(Math.toRadians((-progress * 45f).toDouble()).toFloat())
                val rotatedSin = sin(Math.toRadians((-progress * 45f).toDouble()).toFloat())
                val x3 = if (progress == 0f) width * 0.1f else centerX - diagonal * rotatedCos
                val y3 = if (progress == 0f) height * 0.75f else centerY - diagonal * rotatedSin
                val x4 = if (progress == 0f) width * 0.9f else centerX + diagonal * rotatedCos
                val y4 = if (progress == 0f) height * 0.75f else centerY + diagonal * rotatedSin
                scope.drawLine(
                    color = color,
                    start = Offset(lerp(width * 0.1f, x3, progress), lerp(height * 0.75f, y3, progress)),
                    end = Offset(lerp(width * 0.9f, x4, progress), lerp(height * 0.75f, y4, progress)),
                    strokeWidth = with(scope) { strokeWidth.toPx() },
                    cap = StrokeCap.Round,
                )
            }
            1 -> {
                val width = scope.size.width
                val height = scope.size.height
                val lineColor = color.copy(alpha = 1f - progress)
                scope.drawLine(
                    color = lineColor,
                    start = Offset(width * 0.1f, height * 0.5f),
                    end = Offset(width * 0.9f, height * 0.5f),
                    strokeWidth = with(scope) { strokeWidth.toPx() },
                    cap = StrokeCap.Round,
                )
                // rotate() without a pivot turns about the centre of the draw area. Here it sits
                // between a translation by (-0.1w, -0.25h) and its inverse, after a shift of
                // lerp(0, 0.1w, progress) horizontally and lerp(0, -0.05h, progress) vertically.
                // For example, the shift is (10, -5) px at progress 1 on 100×100. At progress 0
                // every step is zero, so the line stays in place.
                scope.withTransform({
                    translate(lerp(0f, (width * 0.2f - width * 0.1f), progress), lerp(0f, (height * 0.2f - height * 0.25f), progress))
                    translate(-width * 0.1f, -height * 0.25f)
                    rotate(progress * 45f)
                    translate(width * 0.1f, height * 0.25f)
                }) {
                    scope.drawLine(
                        color = color,
                        start = Offset(width * 0.1f, height * 0.25f),
                        end = Offset(width * 0.9f, height * 0.25f),
                        strokeWidth = with(scope) { strokeWidth.toPx() },
                        cap = StrokeCap.Round,
                    )
                }
                // Mirror of the top line: the vertical shift is lerp(0, 0.05h, progress) and the
                // rotation is -progress × 45 degrees.
                scope.withTransform({
                    translate(lerp(0f, (width * 0.2f - width * 0.1f), progress), lerp(0f, (height * 0.8f - height * 0.75f), progress))
                    translate(-width * 0.1f, -height * 0.75f)
                    rotate(-progress * 45f)
                    translate(width * 0.1f, height * 0.75f)
                }) {
                    scope.drawLine(
                        color = color,
                        start = Offset(width * 0.1f, height * 0.75f),
                        end = Offset(width * 0.9f, height * 0.75f),
                        strokeWidth = with(scope) { strokeWidth.toPx() },
                        cap = StrokeCap.Round,
                    )
                }
            }
            2 -> {
                val width = scope.size.width
                val height = scope.size.height
                val lineColor = color.copy(alpha = 1f - progress)
                scope.drawLine(
                    color = lineColor,
                    start = Offset(width * 0.1f, height * 0.5f),
                    end = Offset(width * 0.9f, height * 0.5f),
                    strokeWidth = with(scope) { strokeWidth.toPx() },
                    cap = StrokeCap.Round,
                )
                // Rotation by progress × 45 degrees, wrapped in a translation to (width/2,
                // height/2) and back; at progress 0 the transform is identity.
                scope.withTransform({
                    translate(width / 2f, height / 2f)
                    rotate(progress * 45f)
                    translate(-width / 2f, -height / 2f)
                }) {
                    scope.drawLine(
                        color = color,
                        start = Offset(width * 0.1f, height * 0.25f),
                        end = Offset(width * 0.9f, height * 0.25f),
                        strokeWidth = with(scope) { strokeWidth.toPx() },
                        cap = StrokeCap.Round,
                    )
                }
                // Same as the top line, with the angle negated.
                scope.withTransform({
                    translate(width / 2f, height / 2f)
                    rotate(-progress * 45f)
                    translate(-width / 2f, -height / 2f)
                }) {
                    scope.drawLine(
                        color = color,
                        start = Offset(width * 0.1f, height * 0.75f),
                        end = Offset(width * 0.9f, height * 0.75f),
                        strokeWidth = with(scope) { strokeWidth.toPx() },
                        cap = StrokeCap.Round,
                    )
                }
            }
            else -> {
                val width = scope.size.width
                val height = scope.size.height
                // The outer lines close in toward thirds of the height without rotating. On a 100
                // px tall canvas they sit at 29 and 71 at progress 0.5, and at 33 and 67 at
                // progress 1.
                val y1 = lerp(height * 0.25f, height * 0.33f, progress)
                scope.drawLine(
                    color = color,
                    start = Offset(width * 0.1f, y1),
                    end = Offset(width * 0.9f, y1),
                    strokeWidth = with(scope) { strokeWidth.toPx() },
                    cap = StrokeCap.Round,
                )
                val lineColor = color.copy(alpha = 1f - progress)
                scope.drawLine(
                    color = lineColor,
                    start = Offset(width * 0.1f, height * 0.5f),
                    end = Offset(width * 0.9f, height * 0.5f),
                    strokeWidth = with(scope) { strokeWidth.toPx() },
                    cap = StrokeCap.Round,
                )
                val y2 = lerp(height * 0.75f, height * 0.67f, progress)
                scope.drawLine(
                    color = color,
                    start = Offset(width * 0.1f, y2),
                    end = Offset(width * 0.9f, y2),
                    strokeWidth = with(scope) { strokeWidth.toPx() },
                    cap = StrokeCap.Round,
                )
            }
        }
    }
}
