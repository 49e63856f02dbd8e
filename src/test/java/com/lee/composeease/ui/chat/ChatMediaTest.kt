/*
 * Exercises chat media end to end against the BackendRule backend. A fresh account signs in,
 * MainActivity is launched by a Compose rule, and picker results are answered through
 * Robolectric's started-activity shadow. Results are checked in MainViewModel state, the
 * assistant's vision text, the backend's stored message and the uploaded bytes. The rule chain
 * fixes the order (backend, then sign-in, then the activity), so the screen starts signed in.
 * Helpers poll with Compose waitUntil because sending, answering and uploading finish
 * asynchronously, the upload even after the answer; the camera test builds CameraActivity from the
 * chat's own intent to check the shot coming back as an attachment.
 */
package com.lee.composeease.ui.chat

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import com.lee.composeease.MainActivity
import com.lee.composeease.testing.BackendRule
import com.lee.composeease.ui.camera.CameraActivity
import com.lee.composeease.ui.camera.MediaShotType
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.chat.fragment.SendButtonState
import com.lee.composeease.ui.mediahandler.MAX_IMAGE_SIZE
import com.lee.composeease.ui.net.request
import com.lee.composeease.ui.oss.signInToBackend
import com.lee.composeease.ui.oss.startBackendBeforeConscrypt
import com.lee.composeease.ui.utils.toUri
import java.io.File
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** J13, J14 and the camera's hand-off (J15): media attached in the chat screen, sent, uploaded, stored on the message. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatMediaTest {
    companion object {
        /**
         * Started once per class, through the helper that orders TLS setup before Robolectric
         * installs Conscrypt.
         */
        @BeforeClass @JvmStatic fun backend() = startBackendBeforeConscrypt()
    }

    /**
     * Not a rule by itself: it runs only as the innermost link of rules, after the sign-in.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule(BackendRule()).around { base, _ ->
        object : Statement() {
            // Signs in with a nano-time address so each test gets a new account; runBlocking
            // completes before base.evaluate launches the activity.
            override fun evaluate() = runBlocking { signInToBackend("media${System.nanoTime()}@mail.example") }.let { base.evaluate() }
        }
    }.around(compose)

    private val activity get() = compose.activity
    /**
     * Read through the activity each time, because the activity exists only once the compose rule
     * has launched it.
     */
    private val viewModel get() = activity.mainViewModel.value
    private val http = OkHttpClient.Builder().callTimeout(20, TimeUnit.SECONDS).build()

    /**
     * Counts nodes with this content description, one per attachment preview shown, so it is 0
     * once the row is cleared.
     */
    private fun previews() = compose.onAllNodes(hasContentDescription("移除")).fetchSemanticsNodes().size

    /** Taps the picker button [button] and hands back what the user picked, as the system picker would. */
    private fun pick(button: String, result: Intent) {
        // Matching on a click action as well picks the button itself among the nodes with that
        // description.
        compose.onNode(hasContentDescription(button) and hasClickAction()).performClick()
        // Takes the intent the click started for a result and replies to it with RESULT_OK and the
        // given data, as the system picker would.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        compose.waitForIdle()
    }

    /** A photo of noise, far over 1 MB as JPEG. */
    private fun photo(n: Int): Uri {
        val random = Random(n.toLong())
        val bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888)
        // OR with Color.BLACK sets the alpha byte to full, so the noise is opaque; the Random
        // seeded with n gives the same image on every run.
        bitmap.setPixels(IntArray(2000 * 1500) { random.nextInt() or Color.BLACK }, 0, 2000, 0, 0, 2000, 1500)
        val file = File(activity.cacheDir, "picked-$n.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Types [text], sends, waits for the whole answer and returns its vision stage. */
    private fun sendAndAwaitAnswer(text: String): String {
        // Waits for a current session, whose id storedMessage later reads.
        compose.waitUntil(10_000) { viewModel.currentSessionState.value != null }
        compose.onNode(hasSetTextAction() and hasContentDescription("输入消息")).performTextInput(text)
        // The click is held back until the send button shows FILLED for the typed text.
        compose.waitUntil(5_000) { viewModel.sendButtonStateFlow.value == SendButtonState.FILLED }
        compose.onNodeWithContentDescription("Send").performClick()
        // The answer counts as finished only when an assistant message exists and the button is
        // back to EMPTY.
        compose.waitUntil(60_000) {
            viewModel.chatMessagesState.value.any { !it.isUserMessage } && viewModel.sendButtonStateFlow.value == SendButtonState.EMPTY
        }
        // Exactly one user message must exist, and it must carry the image or video.
        assertTrue(viewModel.chatMessagesState.value.single { it.isUserMessage }.let { it.imageMessage ?: it.videoMessage } != null)
        return viewModel.chatMessagesState.value.single { !it.isUserMessage }.textMessage!!.visionMsg!!
    }

    /** The sent message as the backend keeps it, once [stored] holds for it (the upload runs after the send). */
    private fun storedMessage(stored: (ChatMessage) -> Boolean): ChatMessage {
        val sessionId = viewModel.currentSessionState.value!!.sessionId
        var message: ChatMessage? = null
        compose.waitUntil(60_000) {
            // Polls the backend's copy of the session: the first user message is absent until
            // stored and may lack its URLs until the upload ends.
            message = runBlocking { request.getMessagesWithSessionId(sessionId).data }?.firstOrNull { it.isUserMessage }
            message?.let(stored) == true
        }
        return message!!
    }

    /**
     * A plain GET of an uploaded URL returning its body; the 20 s call timeout bounds each
     * download.
     */
    private fun download(url: String) = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    @Test
    fun pickedImagesShowAreSentCompressedAndTheirUploadedUrlsAreStored() {
        val picked = (1..4).map { photo(it) }
        // Each pick returns two Uris in ClipData, the multi-select form of a picker result.
        pick("图片", Intent().apply { clipData = ClipData.newRawUri("", picked[0]).apply { addItem(ClipData.Item(picked[1])) } })
        pick("图片", Intent().apply { clipData = ClipData.newRawUri("", picked[2]).apply { addItem(ClipData.Item(picked[3])) } })
        // a 4th keeps the newest three; one is taken out again
        compose.waitUntil(5_000) { previews() == 3 }
        // Four picked and three allowed: the oldest, picked[0], is dropped and the rest keep their
        // order.
        assertEquals(picked.drop(1), viewModel.selectedMediaUrisState.value)
        // Removing the first preview takes out picked[1], leaving two to send.
        compose.onAllNodes(hasContentDescription("移除"))[0].performClick()
        compose.waitUntil(5_000) { previews() == 2 }

        val vision = sendAndAwaitAnswer("what is in these")
        // Two images reach the vision stage: there is an Image 2 line and no Image 3 line.
        assertTrue(vision, "- Image 2:" in vision && "- Image 3:" !in vision)
        // The vision stage folds out from its button, and a tap on its text folds it in again.
        compose.onNodeWithText("图片分析").performScrollTo().performClick()
        compose.waitUntilAtLeastOneExists(hasText("Received 2 images", substring = true), 5_000)
        compose.onNodeWithText("Received 2 images", substring = true).performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Received 2 images", substring = true)).fetchSemanticsNodes().isEmpty() }
        // Sending clears the attachment row.
        assertEquals(0, previews())
        // A photo picker path, as a message may keep it, is a Uri of the media provider again.
        assertEquals("media", "/picker/0/com.android.providers.media.photopicker/media/1000022219".toUri()!!.authority)
        val urls = storedMessage { it.imageMessage?.urls?.size == 2 }.imageMessage!!.urls
        urls.forEach { url ->
            assertTrue(url, url.startsWith("https://"))
            val jpeg = download(url)
            // Each upload fits within MAX_IMAGE_SIZE.
            assertTrue(jpeg.size in 1..MAX_IMAGE_SIZE)
            // too big even at quality 60: scaled down in 10 % steps, in proportion
            val decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
            // A width below 2000 with width * 3 == height * 4 means the 2000x1500 source was
            // scaled down with its 4:3 proportion kept.
            assertTrue(decoded.width < 2000 && decoded.width * 3 == decoded.height * 4)
        }
    }

    @Test
    fun pickedVideoIsSentAsKeyFramesAndItsUploadedUrlIsStored() {
        // 4096 bytes counting 0 to 255 over and over, not a playable video; the duration and
        // frames come from the shadow retriever, keyed on this file's DataSource.
        val file = File(activity.filesDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val video = Uri.fromFile(file)
        val source = DataSource.toDataSource(activity, video)
        // 6500 ms, with one frame per second from 0 s to 6 s: seven frames in four runs of one
        // colour (red, green, blue, yellow).
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "6500")
        listOf(Color.RED, Color.RED, Color.GREEN, Color.BLUE, Color.BLUE, Color.YELLOW, Color.YELLOW).forEachIndexed { second, color ->
            ShadowMediaMetadataRetriever.addFrame(source, second * 1_000_000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) })
        }
        pick("视频", Intent().setData(video))
        compose.waitUntil(5_000) { previews() == 1 }

        val vision = sendAndAwaitAnswer("what happens")
        // The vision text lists frames up to Frame 4 and none beyond.
        assertTrue(vision, "- Frame 4:" in vision && "- Frame 5:" !in vision)
        val url = storedMessage { it.videoMessage?.video?.startsWith("https://") == true }.videoMessage!!.video
        // The stored video URL serves the file's exact bytes.
        assertArrayEquals(file.readBytes(), download(url))
    }

    @Test
    fun cameraShotIsHandedToTheChatAsAnAttachment() {
        compose.onNodeWithContentDescription("拍摄").performClick()
        // The tap starts CameraActivity; that same intent builds the camera, so the camera gets
        // whatever the chat put in it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, intent.component!!.className)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        val shot = photo(5)
        camera.viewModel.shotType = MediaShotType.IMAGE
        // The shot goes in as the capture would hand it, with a 300 by 400 preview size for the
        // crop.
        camera.viewModel.modifyMedia(shot, 300, 400, activity.cacheDir.path + "/snap")
        // The main looper is idled on each check so that modifyMedia's posted result runs and sets
        // shotUri.
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); camera.viewModel.shotUri != null }
        camera.binding.selectImage.performClick()

        compose.waitUntil(5_000) { previews() == 1 }
        // The attachment is the camera's own saved Uri, and image processing completes with one
        // result for it.
        assertEquals(listOf(camera.viewModel.shotUri), viewModel.selectedMediaUrisState.value)
        compose.waitUntil(30_000) { viewModel.imageProcessingState.value == ProcessingState.COMPLETED }
        assertEquals(1, viewModel.imageResults.value.size)
    }
}
