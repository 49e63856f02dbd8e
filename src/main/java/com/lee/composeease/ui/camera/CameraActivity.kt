/*
 * A camera screen that takes a photo on a tap and records a video on a long press, then shows the
 * result to keep or discard. bindCamera waits for the ProcessCameraProvider, and bindUseCases
 * binds preview, video, still capture and luminosity analysis to this activity's lifecycle,
 * starting a recording when asked. One touch listener on binding.snapView drives both the
 * five-second progress ring animator and a GestureDetector, whose callbacks reset the UI, animate
 * the button and capture. A saved photo goes to CameraViewModel.modifyMedia and a finished video's
 * Uri to mediaUri, and two LiveData observers switch the screen between capture and review.
 * snapUIStopRecordingAnimation is the shared end of a recording, whether the finger lifts or the
 * animator finishes.
 */
package com.lee.composeease.ui.camera

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope

import app.camera2.CameraActionClickListener
import app.camera2.CameraPermissionRequester
import app.camera2.CameraUriHandler
import com.google.common.util.concurrent.ListenableFuture
import com.zenritec.recite.ui.learnnew.snapcorrect.snap.helper.LuminosityAnalyzer
import com.zenritec.recite.ui.learnnew.snapcorrect.snap.helper.MainExecutor
import com.zenritec.recite.ui.learnnew.snapcorrect.snap.helper.ThreadExecutor
import com.lee.baseactivity.activities.BaseVMActivity
import com.lee.composeease.R
import com.lee.composeease.databinding.ActivityCameraBinding
import com.lee.kt.leeutils.extensions.CommonAnimatorListener
import com.lee.kt.leeutils.extensions.OnSingleClickListener
import com.lee.kt.leeutils.extensions.createDirectory

import java.io.File
import java.util.concurrent.ExecutionException

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CameraActivity : BaseVMActivity<ActivityCameraBinding, CameraViewModel>() {
    /**
     * Fixed to the back camera, both for binding and for the mirroring check when a photo is
     * taken.
     */
    private val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private var preview: Preview? = null
    /**
     * Filled from the provider future in bindUseCases and reused on every rebind.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Built in onBindingCreated; it receives every touch on binding.snapView from that view's
     * touch listener.
     */
    var gestureDetector: GestureDetectorCompat? = null
    /**
     * Set true when bindUseCases starts an automatic recording; cleared when a recording finalizes
     * or snapUIStopRecordingAnimation runs.
     */
    var isRecording = false
    /**
     * The five-second ring animator. It starts on touch down or move (or when a recording actually
     * starts), and its end stops the recording.
     */
    private var animator: ValueAnimator? = null
    /**
     * Must stay a lazy delegate: dcimDirectory is declared below, so an eager initializer here
     * would read its delegate before it exists. The value resolves to "<app files>/DCIM/composeEase".
     */
    private val outputDirectory by lazy {
        "$dcimDirectory/composeEase"
    }
    private val dcimDirectory by lazy {
        getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.path
    }
    private var videoCapture: VideoCapture<Recorder>? = null
    /**
     * The active video recording. It is closed before a new one starts and whenever recording
     * stops.
     */
    private var recording: Recording? = null
    private val executor by lazy {
        ContextCompat.getMainExecutor(this)
    }

    companion object {
        /**
         * Long side over short side of the two supported preview shapes; aspectRatio picks
         * whichever the screen is closer to.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    /**
     * Runs on the main executor after the provider future has completed, so get() returns at once.
     * An interrupted or failed future returns early and leaves the camera unbound.
     */
    private fun bindUseCases(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>, viewFinder: PreviewView, record: Boolean
    ) {
        try {
            cameraProvider = cameraProviderFuture.get()
        } catch (e: InterruptedException) {
            return
        } catch (e: ExecutionException) {
            return
        }
        // Real metrics include the system bars, so the ratio reflects the whole display. Before
        // API 30, a view without a display falls back to the window manager's default display.
        val metrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= 30) {
            viewFinder.display?.getRealMetrics(metrics)
        } else {
            val display = viewFinder.display
            if (display != null) {
                display.getRealMetrics(metrics)
            } else {
                windowManager.defaultDisplay.getMetrics(metrics)
            }
        }
        // On API 30 and later with no display attached, the metrics stay 0 by 0. The ratio is then
        // NaN, both comparisons in aspectRatio fail, and 16:9 is chosen.
        val screenAspectRatio =
            aspectRatio(
                metrics.widthPixels, metrics.heightPixels
            )
        val cameraProvider =
            cameraProvider ?: error("Camera initialization failed.")

        // Preview
        preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(Surface.ROTATION_0).build()


        // QualitySelector tries these best first, UHD down to SD; if the camera supports none of
        // them, lowerQualityOrHigherThan(SD) picks the fallback relative to SD.
        val supportedQualities =
            listOf(
                Quality.UHD,
                Quality.FHD,
                Quality.HD,
                Quality.SD
            )

        val qualitySelector = QualitySelector.fromOrderedList(
            supportedQualities, FallbackStrategy.lowerQualityOrHigherThan(Quality.SD)
        )
        // Recorder events run on the main thread, the same as the recording listener in
        // recordVideo.
        val recorder =
            Recorder.Builder()
                .setExecutor(ContextCompat.getMainExecutor(this))
                .setQualitySelector(qualitySelector)
                .build()
        videoCapture = VideoCapture.Builder(recorder).build()
        // MAXIMIZE_QUALITY favours image quality over capture latency, and the flash stays off for
        // every shot.
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(ImageCapture.FLASH_MODE_OFF)
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(Surface.ROTATION_0)
            .build()

        // KEEP_ONLY_LATEST drops frames while the analyzer is busy, so analysis never queues up
        // behind the camera.
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(Surface.ROTATION_0)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        // A new HandlerThread named LuminosityAnalysis is created and started on each call, and
        // LuminosityAnalyzer runs on it, off the main thread.
        imageAnalysis?.setAnalyzer(
            ThreadExecutor(Handler(HandlerThread("LuminosityAnalysis").apply { start() }.looper)),
            LuminosityAnalyzer()
        )
        // Unbinding first lets this method run again, as bindCamera(true) does on every long
        // press, without binding the same use cases twice.
        cameraProvider.unbindAll()


        try {
            // Bind use cases to camera
            val camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, videoCapture, imageCapture, imageAnalysis
            )
            camera.cameraControl.enableTorch(false)
            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(viewFinder.surfaceProvider)
            //自动录制
            if (record) {
                // The flag is set before recordVideo, so it is already true while the Start event
                // is still pending.
                isRecording = true
                recordVideo()
            }
        } catch (exc: Exception) {
            Log.e("VisionActivity", "Failed to bind use cases", exc)
        }
    }

    /**
     * Returns the nearer of 4:3 and 16:9 by long-to-short ratio, with ties going to 4:3. For
     * example, 1080x2400 gives 2.22, which is 0.89 from 1.33 but 0.44 from 1.78, so the result is
     * RATIO_16_9; portrait and landscape give the same result.
     */
    private fun aspectRatio(
        width: Int, height: Int
    ): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    override fun createViewModel(): CameraViewModel {
        return CameraViewModel()
    }

    /**
     * withAudioEnabled needs the RECORD_AUDIO permission at runtime. The lint check is suppressed,
     * so the permission must be granted before this runs.
     */
    @SuppressLint("MissingPermission")
    private fun recordVideo() {
        // Any earlier recording is closed and the ring animator cancelled before the field is
        // overwritten with the new one.
        if (recording != null) {
            if (animator?.isRunning == true) {
                animator?.cancel()
            }
            recording?.close()
        }
        // Options fot the video output file
        val name = "recording-" + System.currentTimeMillis() + ".mp4"
        // Only the display name is set; the millisecond timestamp keeps the names of consecutive
        // recordings distinct.
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        }


        // use the mediaStore output options
        val mediaOutputOptions =
            MediaStoreOutputOptions.Builder(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                .setContentValues(contentValues).build()

        // If the use cases are not bound yet, videoCapture is null, the safe-call chain leaves
        // recording null, and nothing is recorded. Events arrive on the main executor, so the
        // listener touches views directly.
        recording = videoCapture?.output?.prepareRecording(this, mediaOutputOptions)
            ?.withAudioEnabled()
            ?.start(ContextCompat.getMainExecutor(this)) { event ->
                if (event is VideoRecordEvent.Start) {
                    binding.snapHint.visibility = View.GONE
                    // The ring starts with the real recording start. Its 5000 ms run ends in
                    // snapUIStopRecordingAnimation, which closes the recording, so a clip lasts at
                    // most about five seconds.
                    animator?.start()
                } else if (event is VideoRecordEvent.Finalize) {
                    // On an error the recording is closed and cleared and the screen goes back to
                    // capturing. isRecording is reset in both cases.
                    if (!event.hasError()) {
                        // shotType is set before the Uri is posted, so shotUri already reads
                        // statusLiveData when observers react.
                        viewModel.shotType = MediaShotType.VIDEO
                        // mediaUri is the same object as statusLiveData, so this Uri reaches the
                        // statusLiveData observer in onBindingCreated.
                        viewModel.mediaUri.value = event.outputResults.outputUri
                        Log.d("VisionActivity", "Video capture succeeded: " + event.outputResults.outputUri)
                    } else {
                        recording?.close()
                        recording = null
                        Log.e("VisionActivity", "Video capture ends with error: " + event.error)
                        reshot()
                    }
                    isRecording = false
                }
            }

    }

    /**
     * Inflates with the activity's own layoutInflater; the inflater and group arguments play no
     * part.
     */
    override fun createBinding(inflater: LayoutInflater?, group: ViewGroup?): ActivityCameraBinding {
        // Calls the static method "inflate" by reflection with a null receiver. The result is cast, so a
        // missing method or a different return type fails at runtime.
        return ActivityCameraBinding::class.java.getMethod(
            "inflate", LayoutInflater::class.java
        ).invoke(null, layoutInflater) as ActivityCameraBinding
    }

    /**
     * Hides the capture controls. snapView becomes INVISIBLE rather than GONE, so it keeps its
     * place in the layout.
     */
    private fun hideSnapUi() {
        binding.snapHint.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.snapView.visibility = View.INVISIBLE
    }

    /**
     * Capture mode: the review widgets are gone and the button, hint and ring are shown. It runs
     * at the start of every tap and long press, and in reshot.
     */
    private fun resetSnapUi() {
        binding.resultImage.visibility = View.GONE
        binding.selectImage.visibility = View.GONE
        binding.previewBackground.visibility = View.GONE
        binding.closeImage.visibility = View.GONE
        binding.selectImage.visibility = View.GONE
        binding.snapView.visibility = View.VISIBLE
        binding.snapHint.visibility = View.VISIBLE
        binding.progressBar.visibility = View.VISIBLE
    }

    /**
     * getInstance returns a future; once it completes, the listener calls bindUseCases on the main
     * thread, and record decides whether a recording starts straight away.
     */
    fun bindCamera(record: Boolean) {
        val viewFinder = binding.previewCamera
        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(this)
        val mainExecutor = ContextCompat.getMainExecutor(this)
        cameraProviderFuture.addListener(
            {
                bindUseCases(cameraProviderFuture, viewFinder, record)
            }, mainExecutor
        )


    }

    /**
     * Wires the screen once the binding exists: permission request, ring animator, gesture
     * detector, snapView touch listener, the two LiveData observers and the review buttons.
     */
    override fun onBindingCreated(savedInstanceState: Bundle?) {
        // Asks for what the camera needs; once granted, the preview binds.
        lifecycleScope.launch { CameraPermissionRequester(this@CameraActivity).requestPermissions() }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
            }
        }

        // Counts from 0 to 100 over 5000 ms, about one progress step every 50 ms, and each update
        // also sets the ring's stroke width in dp.
        animator = ValueAnimator.ofInt(0, 100).apply {
            duration = 5000
            addUpdateListener {
                val animatedValue = it.animatedValue as Int
                // The ranges overlap at 1, where the first match wins. Values 0 and 1 give 1 dp
                // and 2 to 10 give -1. From 11 to 30 the width shrinks from 3.8 to 0 (for example,
                // 20 gives 6 - 4 = 2 dp), and anything above 30 gives 0.
                val strokeWidth = when (animatedValue) {
                    in 0..1 -> {
                        1f
                    }

                    in 1..10 -> {
                        -1f
                    }

                    in 11..30 -> {
                        6f - (animatedValue / 5f)
                    }

                    else -> {
                        0f
                    }
                }
                // The dp value is converted with the system display metrics rather than this
                // activity's resources.
                binding.progressBar.strokeWidth = (
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        strokeWidth,
                        Resources.getSystem().displayMetrics
                    )
                )
                binding.progressBar.setProgress(animatedValue)
            }
            // Both a natural end and a cancel report onAnimationEnd, so either one runs the stop
            // sequence.
            addListener(object : CommonAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    snapUIStopRecordingAnimation()
                }
            })
        }

        // A long press starts a recording and a single tap takes a photo; both arrive through the
        // touches forwarded from snapView.
        gestureDetector = GestureDetectorCompat(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                // 更新UI或其他操作开始录制
                resetSnapUi()
                // Shrinks binding.snapView to 0.4 while binding.progressBar grows to 1.8.
                // snapUIStopRecordingAnimation plays the exact reverse, so the start and end
                // scales must stay paired.
                val snapAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    binding.snapView, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.4f), PropertyValuesHolder.ofFloat(
                        View.SCALE_Y, 1f, 0.4f
                    )
                ).also {
                    it.interpolator = AccelerateInterpolator()
                    it.duration = 100
                }
                val button = binding.progressBar
                // For recording, the ring gets a fixed color and an 8 dp stroke;
                // snapUIStopRecordingAnimation restores white and 2.5 dp.
                button.firstColor = 0xFFE0E0E0.toInt()
                button.strokeWidth = (
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
                    )
                )
                val buttonAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    button, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.8f), PropertyValuesHolder.ofFloat(
                        View.SCALE_Y, 1f, 1.8f
                    )
                ).also {
                    it.interpolator = AccelerateDecelerateInterpolator()
                    it.duration = 100
                }
                AnimatorSet().also {
                    it.playTogether(snapAnimator, buttonAnimator)


                }.start()
                // Rebinds every use case with record = true: the current ones are unbound and
                // recordVideo starts once the provider is ready.
                bindCamera(true)

            }

            // Takes a photo. The button pulses to 0.8 and back over 100 ms, and the picture is
            // written to a timestamped JPEG in outputDirectory.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                resetSnapUi()
                val propertyValuesHolders = arrayOf(
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.8f, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.8f, 1f)
                )
                ObjectAnimator.ofPropertyValuesHolder(binding.snapView, *propertyValuesHolders).apply {
                    interpolator = AccelerateInterpolator()
                    duration = 100
                    start()
                }
                binding.snapHint.visibility = View.GONE
                // Get a stable reference of the modifiable image capture use case
                val imageCapture = imageCapture ?: error("Camera initialization failed.")

                // 设置照片的元数据，例如 EXIF 信息
                val metadata = ImageCapture.Metadata().apply {
                    // cameraSelector is fixed to the back camera, so this is false and photos are
                    // not marked as mirrored.
                    isReversedHorizontal = cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA
                }
                val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

                // create new image
                this@CameraActivity.createDirectory(outputDirectory)
                // createDirectory runs first so that the file's parent exists; the millisecond
                // timestamp keeps names apart between taps.
                val newFile = File(outputDirectory, System.currentTimeMillis().toString() + ".jpg")
                val outputOptions = ImageCapture.OutputFileOptions.Builder(newFile)
                    .setMetadata(metadata)
                    .build()

                // Set up image capture listener, which is triggered after photo has
                // been taken
                imageCapture.takePicture(
                    outputOptions,
                    if (Build.VERSION.SDK_INT >= 28) this@CameraActivity.mainExecutor else MainExecutor(Handler(Looper.getMainLooper())),
                    object : ImageCapture.OnImageSavedCallback {
                        // A null savedUri posts nothing to the view model and leaves the screen as
                        // the tap left it.
                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            val savedUri = outputFileResults.savedUri
                            if (savedUri != null) {
                                // The preview size is read here on the main thread, before the IO
                                // coroutine starts, so modifyMedia can crop the photo to the
                                // preview's width:height.
                                val width = binding.previewCamera.width
                                val height = binding.previewCamera.height
                                val directory = outputDirectory
                                // shotType is set to IMAGE before the save starts, so shotUri
                                // reads mediaLiveData for this shot.
                                viewModel.shotType = MediaShotType.IMAGE
                                // Runs in viewModelScope on the IO dispatcher, so the crop and
                                // save stay off the main thread and belong to the view model
                                // rather than the activity.
                                viewModel.viewModelScope.launch(Dispatchers.IO) {
                                    viewModel.modifyMedia(
                                        savedUri, width, height, directory
                                    )
                                }

                                Log.d("VisionActivity", "Photo saved in $savedUri")
                            }
                        }

                        // A failed capture is only logged; the controls stay in capture mode with
                        // the hint hidden.
                        override fun onError(exception: ImageCaptureException) {
                            Log.e("VisionActivity", "Photo capture failed: ${exception.message}")
                            exception.printStackTrace()
                        }
                    })
                // The default listener returns false here; what the touch listener returns comes
                // from gestureDetector.onTouchEvent.
                return super.onSingleTapUp(e)
            }
        })
        // Every touch on snapView passes through here. Down or move starts the ring if it is idle,
        // up or cancel runs the stop sequence even after a plain tap, and the event then goes to
        // gestureDetector.
        binding.snapView.setOnTouchListener { _: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // When animator is null, null == false is false, so nothing starts.
                    if (animator?.isRunning == false) {
                        animator?.start()
                    }
                }


                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 运动结束或取消
                    snapUIStopRecordingAnimation()
                }
            }
            // 将事件传递给GestureDetector
            gestureDetector?.onTouchEvent(event) ?: false
        }

        // A SnapResult switches to review and is handed to CameraUriHandler(0). Any other value,
        // null included, restores the capture controls.
        viewModel.statusLiveData.observe(this, Observer {
            when (it) {
                is SnapResult -> {
                    binding.resultImage.visibility = View.VISIBLE
                    binding.selectImage.visibility = View.VISIBLE
                    binding.previewBackground.visibility = View.VISIBLE
                    binding.snapView.visibility = View.GONE
                    binding.snapHint.visibility = View.GONE
                    CameraUriHandler(0, this@CameraActivity)(it)
                }

                else -> {
                    binding.resultImage.visibility = View.GONE
                    binding.selectImage.visibility = View.GONE
                    binding.previewBackground.visibility = View.GONE
                    binding.previewBackground.visibility = View.GONE
                    binding.closeImage.visibility = View.GONE
                    binding.selectImage.visibility = View.GONE
                    binding.snapHint.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.VISIBLE
                    binding.snapView.visibility = View.VISIBLE
                }
            }
        })

        // The saved photo's Uri is shown in binding.resultImage; null goes back to capturing.
        viewModel.mediaLiveData.observe(this, Observer {
            // The review buttons are shown for every value, null included, before
            // CameraUriHandler(1) gets it; a value that is not a Uri is passed as null.
            binding.resultImage.visibility = View.VISIBLE
            binding.closeImage.visibility = View.VISIBLE
            binding.selectImage.visibility = View.VISIBLE
            CameraUriHandler(1, this)(it as? Uri)
        })

        binding.resultImage.setOnClickListener {
            // Each tap toggles binding.selectImage between VISIBLE and GONE.
            binding.selectImage.visibility =
                if (binding.selectImage.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.closeImage.setOnClickListener(
            OnSingleClickListener {
                // Deletes the shot under review before the UI resets for another shot.
                viewModel.deleteFile(this@CameraActivity, viewModel.shotUri)
                // deleteFile has already reset shotType to NONE and set both LiveData values to
                // null, which the observers above react to.
                reshot()
            }
        )
        binding.selectImage.setOnClickListener(
            OnSingleClickListener {
                resetSnapUi()
                // resetSnapUi runs first; saveMediaToGallery copies only photos, and for a video
                // shotType makes it return at once.
                viewModel.saveMediaToGallery(this@CameraActivity, viewModel.shotUri)
                CameraActionClickListener(this@CameraActivity, 1).onClick(it)
            }
        )
    }

    /**
     * Capture mode with the ring reset to white and zero progress; used after a failed recording
     * and after the user discards a shot.
     */
    private fun reshot() {
        resetSnapUi()
        binding.progressBar.firstColor = Color.WHITE
        binding.progressBar.setProgress(0)
    }

    /** The result state of CameraUriHandler: the capture controls are hidden while a shot is shown. */
    fun setCameraStateIdle() = hideSnapUi()

    /** Back to capturing (CameraUriHandler, when there is no shot). */
    fun setCameraStateActive() = resetSnapUi()

    /** Finger up while recording (CameraTouchListener): ends the recording and the ring. */
    fun stopRecording() = snapUIStopRecordingAnimation()

    /**
     * Shared stop for finger up, animator end and stopRecording. It clears isRecording, closes any
     * recording, which leads to its Finalize event, and cancels the ring. snapView then scales
     * from 0.4 and the ring from 1.8 back to 1 over 100 ms.
     */
    private fun snapUIStopRecordingAnimation() {
        isRecording = false
        recording?.close()
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
        val snapAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.snapView, PropertyValuesHolder.ofFloat(View.SCALE_X, 0.4f, 1f), PropertyValuesHolder.ofFloat(
                View.SCALE_Y, 0.4f, 1f
            )
        ).also {
            it.interpolator = AccelerateInterpolator()
            it.duration = 100
        }

        val button = binding.progressBar
        val buttonAnimator = ObjectAnimator.ofPropertyValuesHolder(
            button, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.8f, 1f), PropertyValuesHolder.ofFloat(
                View.SCALE_Y, 1.8f, 1f
            )
        ).also {
            it.interpolator = AccelerateDecelerateInterpolator()
            it.duration = 100
        }
        // The ring's color, its 2.5 dp stroke and zero progress are restored only after the 100 ms
        // shrink has ended.
        buttonAnimator.addListener(object : CommonAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                binding.progressBar.firstColor = Color.WHITE
                binding.progressBar.strokeWidth = (
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 2.5f, Resources.getSystem().displayMetrics
                    )
                )
                binding.progressBar.setProgress(0)
            }
        })
        // Both scale animations run together, reversing the pair started on a long press.
        AnimatorSet().also {
            it.playTogether(snapAnimator, buttonAnimator)

        }.start()
    }

}
