/*
 * Holds small helpers around a Compose PathBuilder, plus a few string, Bundle and HashMap helpers.
 * The create functions start a new builder with moveTo and a first segment, the add functions
 * extend a builder passed in, and the close functions end the subpath and return the node list.
 * Relative commands offset from the current point, while absolute ones set one coordinate
 * directly, so each helper's argument order decides the shape.
 */
package app.util

import android.os.Bundle
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import java.util.HashMap
import model.IntPair
import org.opencv.core.CvType
import org.xml.sax.Attributes

/**
 * Traces a stair of relative moves ending in an absolute vertical. From (0,0) with dy1=2, dx1=3,
 * y=5, dx2=1 it visits (0,2), (3,2), (3,5), (4,5).
 */
fun addStairLines(builder: PathBuilder, dy1: Float, dx1: Float, y: Float, dx2: Float) {
    builder.verticalLineToRelative(dy1)
    builder.horizontalLineToRelative(dx1)
    builder.verticalLineTo(y)
    builder.horizontalLineToRelative(dx2)
}
/**
 * Closes the current subpath, then starts a new one at (x, y) with a relative line. Without the
 * moveTo, the line would start from the closed subpath's start point.
 */
fun closeAndMoveLine(builder: PathBuilder, x: Float, y: Float, dx: Float, dy: Float) {
    builder.close(); builder.moveTo(x,y); builder.lineToRelative(dx,dy)
}
fun addMoveHorizontalVertical(builder: PathBuilder, x: Float, y: Float, endX: Float, dy: Float) {
    builder.moveTo(x, y)
    builder.horizontalLineTo(endX)
    builder.verticalLineToRelative(dy)
}
/**
 * Finishes the current subpath at absolute lineY before closing, then opens a new subpath with an
 * absolute horizontal line.
 */
fun addVerticalCloseMove(builder: PathBuilder, lineY: Float, moveX: Float, moveY: Float, lineX: Float) {
    builder.verticalLineTo(lineY)
    builder.close()
    builder.moveTo(moveX, moveY)
    builder.horizontalLineTo(lineX)
}
/**
 * Plain Long product that wraps on overflow without error: Long.MAX_VALUE * 2 gives -2.
 */
fun multiplyLong(value: Long, factor: Long): Long {
    return value * factor
}
fun createHorizontalPath(x: Float, y: Float, dx: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(x, y)
    builder.horizontalLineToRelative(dx)
    return builder
}
fun createMovePath(x: Float, y: Float, dx: Float, dy: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(x, y)
    // moveToRelative offsets from (x, y), so the current point ends at (x+dx, y+dy) with nothing
    // drawn.
    builder.moveToRelative(dx, dy)
    return builder
}
fun createStepPath(x: Float, y: Float, x2: Float, y2: Float, dx: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(x, y)
    builder.horizontalLineTo(x2)
    builder.verticalLineTo(y2)
    builder.horizontalLineToRelative(dx)
    return builder
}
/**
 * Returns whatever is stored under key, or null when the bundle holds no such entry.
 */
fun getBundleValue(bundle: Bundle, tag: String?, first: String, second: String?, key: String?): Any? {
    return bundle.get(key)
}
/**
 * The prefix comes first, so concatLong(42, "id=") gives "id=42".
 */
fun concatLong(value: Long, prefix: String): String {
    return StringBuilder(prefix).append(value).toString()
}
fun concatStrings(first: String, second: String, third: String): String {
    return StringBuilder(first).append(second).append(third).toString()
}
/**
 * Appends to the caller's builder, which keeps the text. The returned string therefore includes
 * anything the builder held before, and the channel count is derived by CvType from
 * channelsSource.
 */
fun appendChannels(builder: StringBuilder, count: Int, separator: String, channelsSource: Int, suffix: String): String {
    builder.append(count)
    builder.append(separator)
    builder.append(CvType.channels(channelsSource))
    builder.append(suffix)
    return builder.toString()
}
fun newBuilderWith(text: String): StringBuilder {
    return StringBuilder().append(text)
}
fun concatTwoBuilder(first: String, second: String): StringBuilder {
    return StringBuilder().append(first).append(second)
}
/**
 * Returns every node accumulated on the builder, not only the closing segment.
 */
fun closeHorizontalPath(builder: PathBuilder, dx: Float): List<PathNode> {
    builder.horizontalLineToRelative(dx)
    builder.close()
    return builder.nodes
}
fun closeVerticalPath(builder: PathBuilder, dx: Float, y: Float): List<PathNode> {
    builder.horizontalLineToRelative(dx)
    builder.verticalLineTo(y)
    builder.close()
    return builder.nodes
}
fun closeLinePath(builder: PathBuilder, x1: Float, y1: Float, x2: Float, y2: Float): List<PathNode> {
    builder.lineTo(x1, y1); builder.lineTo(x2, y2); builder.close()
    return builder.nodes
}
/**
 * Stores both ints as one IntPair under key, replacing any earlier value there.
 */
fun putPairEntry(first: Int, second: Int, map: HashMap<String, Any>, key: String) {
    map.put(key, IntPair(first, second))
}
/**
 * When firstKey equals secondKey, the second put overwrites the first and only second remains.
 */
fun putTwoEntries(first: Int, map: HashMap<String, Any>, firstKey: String, second: Int, secondKey: String) {
    map.put(firstKey, first); map.put(secondKey, second)
}
fun addCloseHorizontalMove(builder: PathBuilder, x: Float, y: Float, dx: Float) {
    builder.close()
    builder.moveTo(x, y)
    builder.horizontalLineToRelative(dx)
}
/**
 * Mixes an absolute line with relative steps. With x=1, y=1, dy=2, dx=3 the path reaches (1,1),
 * (1,3), then (4,3).
 */
fun addLineStairs(builder: PathBuilder, x: Float, y: Float, dy: Float, dx: Float) {
    builder.lineTo(x, y)
    builder.verticalLineToRelative(dy)
    builder.horizontalLineToRelative(dx)
}
fun createVerticalPath(x: Float, y: Float, dy: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(x, y)
    builder.verticalLineToRelative(dy)
    return builder
}
fun createLinePath(x: Float, y: Float, x2: Float, y2: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(x, y)
    builder.lineTo(x2, y2)
    return builder
}
fun addHorizontalVerticalStep(builder: PathBuilder, x: Float, dy: Float, dx: Float) {
    builder.horizontalLineTo(x)
    builder.verticalLineToRelative(dy)
    builder.horizontalLineToRelative(dx)
}
fun addAlternatingSteps(builder: PathBuilder, dx1: Float, dy1: Float, dx2: Float, dy2: Float) {
    builder.horizontalLineToRelative(dx1)
    builder.verticalLineToRelative(dy1)
    builder.horizontalLineToRelative(dx2)
    builder.verticalLineToRelative(dy2)
}
fun createHorizontalLinePath(x: Float, y: Float, x2: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(x, y)
    builder.horizontalLineTo(x2)
    return builder
}
/**
 * The close draws a straight edge from the absolute vertical's end back to the subpath's start.
 */
fun addVerticalCloseLoop(builder: PathBuilder, dy: Float, dx: Float, y: Float) {
    builder.verticalLineToRelative(dy)
    builder.horizontalLineToRelative(dx)
    builder.verticalLineTo(y)
    builder.close()
}
fun addCloseMoveHorizontal(builder: PathBuilder, x: Float, y: Float, dx: Float, y2: Float) {
    builder.close()
    builder.moveTo(x, y)
    builder.horizontalLineToRelative(dx)
    builder.verticalLineTo(y2)
}
/**
 * Alternates relative vertical and absolute horizontal segments. From (0,0) with dy1=1, x=2,
 * dy2=1, x2=4 it visits (0,1), (2,1), (2,2), (4,2).
 */
fun addVerticalHorizontalSteps(builder: PathBuilder, dy1: Float, x: Float, dy2: Float, x2: Float) {
    builder.verticalLineToRelative(dy1)
    builder.horizontalLineTo(x)
    builder.verticalLineToRelative(dy2)
    builder.horizontalLineTo(x2)
}
