/*
 * Renders sent chat messages in a Compose test under Robolectric. The messages are a video, a text
 * and then image messages with one, two and three pictures, in a scrolling column, with a bare
 * MainActivity provided as LocalActivity. The test checks labels, where the text bubble sits, the
 * image layouts, the ripple shader's time after a tap and the view intent that a play tap starts.
 * RecordingRuntimeShader is installed as a shadow so each bubble's shader uniforms can be read
 * back. A second test checks which source ImageMessage prefers for each picture.
 */
package chat.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.example.shaderrippleeffect.RecordingRuntimeShader
import com.lee.composeease.MainActivity
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.entity.ImageMessage
import com.lee.composeease.ui.chat.entity.ImageSource
import com.lee.composeease.ui.chat.entity.TextMessage
import com.lee.composeease.ui.chat.entity.VideoMessage
import com.lee.composeease.ui.mediahandler.VideoCompressionResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Sent messages in their bubbles, as MessageItem hands them to UserMessageDispatcher (image 0, text 2, video 4). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [RecordingRuntimeShader::class])
class UserBubblesTest {
    /**
     * Provides setContent, the virtual main clock and node lookup for the tests.
     */
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * Every other positional field is fixed, so the bubbles differ only in their text, image or
     * video part.
     */
    private fun message(text: TextMessage? = null, images: ImageMessage? = null, video: VideoMessage? = null) =
        ChatMessage("u1", "", null, null, "s1", "ss1", 0, null, 0, true, "", text, images, video, null)

    /**
     * Pairs n uploaded URLs with n local content URIs index by index, so a test can tell which
     * source was used.
     */
    private fun images(n: Int) = ImageMessage(urls = List(n) { "https://api.backend.example/u/$it.jpg" },
        localUris = List(n) { Uri.parse("content://media/picked/$it") })

    // In dp, unclipped: most bubbles lie below the screen
    private fun bounds(description: String, index: Int = 0): Rect =
        composeRule.onAllNodesWithContentDescription(description)[index].getUnclippedBoundsInRoot()
            .run { Rect(left.value, top.value, right.value, bottom.value) }

    /**
     * Composes five bubbles and checks their layout and their taps in a single pass.
     */
    @Test
    fun sentTextImagesAndVideoShowInTheirBubblesATapRipplesOrPlays() {
        // The activity is only constructed and never goes through its lifecycle; it serves as
        // LocalActivity and records the intents that are started.
        val main = Robolectric.buildActivity(MainActivity::class.java).get()
        // The 65_000 here is what later shows as 01:05: 65 seconds written as minutes and seconds.
        val video = VideoMessage("https://api.backend.example/u/v.mp4", emptyList(), "what happens", null,
            videoCompressed = VideoCompressionResult(null, 65_000))
        // The recorder list is static, so shaders left over from other tests must be dropped
        // before counting them.
        RecordingRuntimeShader.all.clear()
        // With auto-advance off, the ripple time moves only through advanceTimeBy, which keeps the
        // uTime values predictable.
        composeRule.mainClock.autoAdvance = false
        composeRule.setContent {
            CompositionLocalProvider(LocalActivity provides main) {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // The dispatcher returns a composable, which is invoked on the spot.
                    UserMessageDispatcher(4, message(video = video))()
                    UserMessageDispatcher(2, message(text = TextMessage("hello bubble")))()
                    (1..3).forEach { UserMessageDispatcher(0, message(images = images(it)))() }
                }
            }
        }
        composeRule.mainClock.advanceTimeBy(3200) // the first ripple of each bubble runs out
        composeRule.onNodeWithText("01:05").assertExists()
        composeRule.onNodeWithText("what happens").assertExists()
        val screen = composeRule.onRoot().getUnclippedBoundsInRoot().right.value
        // The text bubble's right edge must sit 14 dp inside the screen's right edge, within 1 dp.
        assertEquals(screen - 14, composeRule.onNodeWithText("hello bubble").getUnclippedBoundsInRoot().right.value, 1f)

        composeRule.onNodeWithText("hello bubble").performTouchInput { click() }
        composeRule.mainClock.advanceTimeBy(500)
        // Takes the first uTime component of every shader that was created.
        val times = RecordingRuntimeShader.all.map { it.uniforms.getValue("uTime")[0] }
        // Five shaders means one per bubble: the video, the text and the three image messages.
        assertEquals(5, times.size)
        assertEquals(1, times.count { it < 1f }) // only the tapped bubble's ripple started again

        // One image, then two squares side by side, then one tall image beside two stacked ones
        assertEquals(1, composeRule.onAllNodesWithContentDescription("用户图片").fetchSemanticsNodes().size)
        // The descriptions ending in 1 and 2 occur in both the two-image and the three-image
        // message; index 0 is the two-image one, which is composed first.
        val (a, b) = bounds("用户图片1") to bounds("用户图片2")
        assertEquals(a.top, b.top, 1f)
        // In the two-image message, the first picture is square and the second lies to its right
        // on the same top line.
        assertEquals(a.width, a.height, 1f)
        assertTrue(b.left > a.right)
        // These are the three-image message: its first picture on the left, then the two stacked
        // pictures on the right.
        val (left, top, bottom) = Triple(bounds("用户图片1", 1), bounds("用户图片2", 1), bounds("用户图片3"))
        assertEquals(top.left, bottom.left, 1f)
        assertTrue(top.left > left.right && bottom.top > top.bottom)
        assertEquals(left.top, top.top, 1f)
        // The tall left picture spans exactly the height of the right-hand stack.
        assertEquals(left.bottom, bottom.bottom, 1f)

        composeRule.onNodeWithContentDescription("播放").performClick()
        // The play tap must start an activity through the bare MainActivity, which Robolectric
        // records instead of launching.
        val play = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("https://api.backend.example/u/v.mp4", play.data.toString())
        // The intent carries the video URL as data and a generic video MIME type, so any player
        // can handle it.
        assertEquals("video/*", play.type)
    }

    @Test
    fun imagesComeFromTheLocalUrisFirstAndFromTheUploadedUrlsWithoutThem() {
        // Two images, so index 1 exists in both lists.
        val sent = images(2)
        assertEquals(ImageSource.Uri(Uri.parse("content://media/picked/1")), sent.getImageSources()[1])
        // Clearing the local URIs forces the same index to fall back to its uploaded URL.
        sent.localUris = null
        assertEquals(ImageSource.Url("https://api.backend.example/u/1.jpg"), sent.getImageSources()[1])
    }
}
