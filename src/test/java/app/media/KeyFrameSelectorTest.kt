/*
 * Checks that KeyFrameSelector keeps one frame per distinct colour, in frame order, for both a
 * short clip and a long one. The frames are solid-colour bitmaps, so each kept frame can be
 * identified by a single pixel. OpenCV's native code is loaded before selection runs.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.Color
import com.lee.composeease.ui.utils.OpenCVLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class KeyFrameSelectorTest {
    /**
     * Each frame is a 32×24 ARGB bitmap filled with one colour.
     */
    private fun frames(vararg colors: Int) = colors.map { c -> Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(c) } }

    /**
     * Reading one pixel is enough, because every frame is uniform; this turns the selected bitmaps
     * back into colours for comparison.
     */
    private fun colorsOf(bitmaps: List<Bitmap>) = bitmaps.map { it.getPixel(5, 5) }

    @Test
    fun fourMutuallyDifferentFramesAreKept() {
        OpenCVLoader.initializeOpenCV()
        // 5-15 frames: colour-histogram diversity keeps one frame of each colour, in frame order
        val few = frames(Color.RED, Color.RED, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)
        // The six frames hold only four colours, so the three reds must collapse into one kept
        // frame.
        assertEquals(listOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW), colorsOf(KeyFrameSelector(few).select()))
        // more than 15: k-medoids over four runs of one colour keeps one frame of each run
        val many = frames(*(List(5) { Color.CYAN } + List(5) { Color.MAGENTA } + List(5) { Color.WHITE } + List(5) { Color.BLACK }).toIntArray())
        // The 20 frames, in runs of 5, must yield exactly the four run colours in run order.
        assertEquals(listOf(Color.CYAN, Color.MAGENTA, Color.WHITE, Color.BLACK), colorsOf(KeyFrameSelector(many).select()))
    }
}
