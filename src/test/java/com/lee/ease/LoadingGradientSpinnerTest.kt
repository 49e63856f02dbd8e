/*
 * Checks that LoadingGradientSpinner paints the colours it is given, and that it repaints when its
 * third colour changes. Robolectric's native graphics mode renders the real pixels. The test moves
 * the Compose clock by hand and draws the activity's whole window into a bitmap through shown. It
 * then searches the sampled pixels with shows for a colour within 25 of each wanted channel.
 */
package com.lee.ease

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.unit.dp
import com.lee.ease.advanced.LoadingGradientSpinner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoadingGradientSpinnerTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun drawsWithItsConfiguredColours() {
        // The spinner rotates for ever: the clock stays paused and moves by hand, so nothing waits for it to settle.
        composeRule.mainClock.autoAdvance = false
        // Because third is Compose state, assigning it recomposes the spinner with the new colour
        // on the next frame that the clock produces.
        var third by mutableStateOf(Color.Blue)
        composeRule.setContent { LoadingGradientSpinner(Color.Red, Color.Green, third, Modifier.size(100.dp)) }
        // Moving the paused clock on by 500 ms lets at least one frame be composed and drawn
        // before the window is captured.
        composeRule.mainClock.advanceTimeBy(500)
        val blue = shown()
        // The last-drawn circle's sweep ends opaque, so its colour shows nearly pure where it ends.
        assertTrue(blue.shows(0, 0, 255))
        third = Color.Yellow
        composeRule.mainClock.advanceTimeBy(500)
        val yellow = shown()
        assertTrue(yellow.shows(255, 255, 0))
        // The blue must be gone as well, so the old colour is not left over from the first frame.
        assertFalse(yellow.shows(0, 0, 255))
    }

    private fun shown(): List<Int> {
        val root = composeRule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Only every third pixel in each direction is read, which keeps the list near a ninth of
        // the bitmap; a patch of colour narrower than three pixels could be missed.
        return (0 until bitmap.width step 3).flatMap { x -> (0 until bitmap.height step 3).map { y -> bitmap.getPixel(x, y) } }
    }

    /**
     * For the target (255, 255, 0), a pixel of (231, 255, 0) still passes, because 231 lies in
     * 230..280; a pure blue pixel fails on red and green.
     */
    private fun List<Int>.shows(r: Int, g: Int, b: Int) = any {
        android.graphics.Color.red(it) in r - 25..r + 25 && android.graphics.Color.green(it) in g - 25..g + 25 && android.graphics.Color.blue(it) in b - 25..b + 25
    }
}
