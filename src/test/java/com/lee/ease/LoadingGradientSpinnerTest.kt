package com.lee.ease

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lee.ease.advanced.LoadingGradientSpinner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoadingGradientSpinnerTest {

    private fun draw(third: Color): List<Int> {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent { LoadingGradientSpinner(Color.Red, Color.Green, third, Modifier.size(100.dp)) }
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Destroying the page stops the endless rotation, which would otherwise run in later tests.
        controller.pause().stop().destroy()
        return (0 until bitmap.width step 3).flatMap { x -> (0 until bitmap.height step 3).map { y -> bitmap.getPixel(x, y) } }
    }

    private fun List<Int>.shows(r: Int, g: Int, b: Int) =
        any { android.graphics.Color.red(it) in r - 25..r + 25 && android.graphics.Color.green(it) in g - 25..g + 25 && android.graphics.Color.blue(it) in b - 25..b + 25 }

    @Test
    fun drawsWithItsConfiguredColours() {
        // The last-drawn circle's sweep ends opaque, so its colour shows nearly pure where it ends.
        val blue = draw(Color.Blue)
        assertTrue(blue.shows(0, 0, 255))
        val yellow = draw(Color.Yellow)
        assertTrue(yellow.shows(255, 255, 0))
        assertTrue(!yellow.shows(0, 0, 255))
    }
}
