/*
 * Drives CameraActivity under Robolectric. A fake back camera is registered with the shadow
 * CameraManager, and the activity is built and polled until its imageCapture field is set.
 * Captured media is then fed in through CameraViewModel.modifyMedia or its mediaUri value, in
 * place of CameraX output. setUp must run first: SnapshotSaveTask writes through ChatApplication's
 * static instance, and the hand-off reaches the chat only through the callback deque registered in
 * GlobalCallbackManager. Every handed-over SnapShotMedia is appended to shots, which each test
 * reads to check what the chat would receive, and idle follows each action so that work posted
 * back from background threads gets run.
 */
package com.lee.composeease.ui.camera

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Size
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.lee.composeease.ChatApplication
import com.lee.composeease.R
import com.lee.composeease.ui.widget.CircularProgressBar
import com.lee.kt.leeutils.globalcallback.GlobalCallbackManager
import com.lee.kt.leeutils.globalcallback.IGlobalCallback
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder

/**
 * J15 through CameraActivity. The camera device is Robolectric's camera shadow: CameraX starts and builds the
 * use cases, but no frames exist, so the saved photo and the finished recording are handed to the app's own
 * code where CameraX would hand them (CameraViewModel.modifyMedia, the recording's Finalize -> mediaUri).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class CameraActivityTest {
    /**
     * Read on each access rather than cached, so each test sees the Application that Robolectric
     * set up for it.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The activity requests exactly these two, in this order: the denial test compares the request
     * against this array, and open grants both.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    /**
     * Filled by the callback registered in setUp; JUnit makes a new test instance per test, so
     * each test starts with it empty.
     */
    private val shots = mutableListOf<SnapShotMedia>()

    @Before
    fun setUp() {
        // ChatApplication's context is what SnapshotSaveTask writes with (its network start is not needed here)
        val chatApp = ChatApplication()
        // attachBaseContext is protected on ContextWrapper, so reflection gives the bare
        // ChatApplication the test Application as its base, letting its context calls resolve
        // files and resources.
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java).apply { isAccessible = true }.invoke(chatApp, app)
        // Sets the static instance field (null receiver), so code reading ChatApplication's
        // instance gets this wrapped object.
        ChatApplication::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, chatApp)
        // the chat's side of the hand-off, registered as ChatFragment registers ShotCallback
        val key = CameraActivity::class.java.name + SnapShotMedia::class.java.name
        // The key is the two class names joined; assigning a fresh deque replaces whatever an
        // earlier test left, so exactly one callback listens.
        GlobalCallbackManager.callbackMap[key] = ArrayDeque<IGlobalCallback<SnapShotMedia>>().apply {
            add(object : IGlobalCallback<SnapShotMedia> { override fun onSnapShotTaken(media: SnapShotMedia) { shots += media } })
        }
    }

    /**
     * Five rounds of a 50 ms real sleep followed by running the main looper, about 250 ms in all,
     * give executor threads time to post back and then run what they posted.
     */
    private fun idle() = repeat(5) { Thread.sleep(50); ShadowLooper.idleMainLooper() }

    /**
     * Returns a CameraActivity whose use cases are built, and fails the test if imageCapture is
     * still null after up to 40 idle rounds, roughly 10 s.
     */
    private fun open(): CameraActivity {
        shadowOf(app).grantPermissions(*permissions)
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        // One back-facing camera with limited hardware support and a single 320x240 output size,
        // enough for CameraX to accept the device and build its use cases.
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(0))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x22, Size(320, 240)).build())
        }
        // Registered before the activity is built, so the camera is present when the activity
        // starts CameraX.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        val imageCapture = CameraActivity::class.java.getDeclaredField("imageCapture").apply { isAccessible = true }
        // Idles only while the field is still null; once it is set, the remaining rounds do
        // nothing.
        repeat(40) { if (imageCapture.get(activity) == null) idle() }
        assertNotNull("the preview's use cases are built once the camera is up", imageCapture.get(activity))
        return activity
    }

    /** A 400x300 photo as the camera saves it: red in the middle, blue at the sides. */
    private fun photo(): Uri {
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // A blue photo with a red band from x 98 to 302: a centred crop 204 pixels wide spans
        // exactly that band, so every pixel of the crop should come out red.
        Canvas(bitmap).drawRect(98f, 0f, 302f, 300f, Paint().apply { color = Color.RED })
        // The uptime in the name keeps the two photos of one test from sharing a file.
        val file = File(app.cacheDir, "shot-${SystemClock.uptimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return Uri.fromFile(file)
    }

    /**
     * Does what the capture callback would do: marks the shot as an image and passes the saved
     * file, the preview's size and a snap directory under cacheDir to modifyMedia.
     */
    private fun takePhoto(activity: CameraActivity) {
        val preview = activity.binding.previewCamera
        activity.viewModel.shotType = MediaShotType.IMAGE
        activity.viewModel.modifyMedia(photo(), preview.width, preview.height, app.cacheDir.path + "/snap")
        idle()
    }

    @Test
    fun deniedPermissionIsToldAndTheScreenStays() {
        // Built without granting the permissions, so the activity asks for them and the shadow
        // records the request.
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        // Both answers denied, in the shape the system delivers them and with the request code the
        // activity used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        idle()
        assertEquals(app.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // an interrupted request hands back no answers: refused as well
        val interrupted = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // Empty arrays are what an interrupted request delivers; the count of two toasts shows
        // this screen showed its own toast with the same text.
        interrupted.onRequestPermissionsResult(shadowOf(interrupted).lastRequestedPermission.requestCode, emptyArray(), IntArray(0))
        idle()
        assertEquals(2 to app.getString(R.string.camera_permission_denied), ShadowToast.shownToastCount() to ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun photoIsCroppedReviewedReshotSavedAndHandedToTheChat() {
        val activity = open()
        val binding = activity.binding
        takePhoto(activity)
        // cropped to the preview's 320:470 around the middle, shown for review
        val first = activity.viewModel.shotUri!!
        val cropped = File(first.path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(Size(204, 300), Size(cropped.width, cropped.height))
        listOf(cropped.getPixel(3, 150), cropped.getPixel(200, 150)).forEach { assertTrue(Color.red(it) > 200 && Color.blue(it) < 60) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(binding.resultImage, binding.closeImage, binding.selectImage).map { it.visibility })
        // delete and reshoot: the file goes, capturing comes back
        binding.closeImage.performClick()
        idle()
        assertFalse(File(first.path!!).exists())
        assertEquals(View.VISIBLE, binding.snapView.visibility)
        assertEquals(View.GONE, binding.selectImage.visibility)
        // confirm: saved to the gallery and handed to the chat
        takePhoto(activity)
        val second = activity.viewModel.shotUri!!
        // Confirming inserts one MediaStore image row, delivers the shot through the registered
        // callback and then finishes the activity.
        binding.selectImage.performClick()
        val insert = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("DCIM/composeEase", insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals(listOf(MediaShotType.IMAGE to second), shots.map { it.type to it.uri })
        assertTrue(activity.isFinishing)
        // As a serializable extra the shot is written out whole, and read back it keeps its Uri.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(shots.single()) }.toByteArray()
        assertEquals(second, (ObjectInputStream(bytes.inputStream()).readObject() as SnapShotMedia).uri)
    }

    @Test
    fun longPressRecordsUpToFiveSecondsWithTheProgressRingThenTheVideoIsHandedOver() {
        val activity = open()
        val binding = activity.binding
        // Only a down event and no up, so the press stays held; six seconds of shadow time cover
        // the long-press delay and the full 5 s ring animation.
        val down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        binding.snapView.dispatchTouchEvent(down)
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS)
        // the progress ring runs 0..100 over 5 s and its end stops the recording
        val animator = CameraActivity::class.java.getDeclaredField("animator").apply { isAccessible = true }.get(activity) as android.animation.ValueAnimator
        assertEquals(5000L, animator.duration)
        assertEquals(100, animator.animatedValue)
        assertFalse(CameraActivity::class.java.getDeclaredField("isRecording").apply { isAccessible = true }.getBoolean(activity))
        // the recording's Finalize hands its Uri to the screen
        val video = Uri.parse("content://media/external/video/media/7")
        // Follows the recording path: the shot type is set to VIDEO before the Uri arrives, and
        // the screen then shows videoView.
        activity.viewModel.shotType = MediaShotType.VIDEO
        activity.viewModel.mediaUri.value = video
        idle()
        assertEquals(View.VISIBLE, binding.videoView.visibility)
        binding.selectImage.performClick()
        assertEquals(listOf(MediaShotType.VIDEO to video), shots.map { it.type to it.uri })
        // The ring draws with the colour and stroke set on it after it was built, as recording sets them.
        val ring = CircularProgressBar(app, Robolectric.buildAttributeSet().build()).apply { firstColor = Color.RED; strokeWidth = 20f; layout(0, 0, 100, 100) }
        val drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { ring.draw(Canvas(it)) }
        assertEquals(Color.RED, drawn.getPixel(3, 50))
    }
}
