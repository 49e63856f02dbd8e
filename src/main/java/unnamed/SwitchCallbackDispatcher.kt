/*
 * Implements many unrelated callback interfaces in one class, with each instance holding a target
 * object and an integer kind. Every override casts target to the type it needs and forwards the
 * call to it. apply, attachCompleter, onImageAvailable, onActivityResult and run also branch on
 * kind, and each other override ignores kind. The pair of kind and target type must match the
 * interface the instance is used through. A mismatched pair only fails with a ClassCastException
 * when the callback fires.
 */
package unnamed

import app.camera.callbacks.CallbackRunnable
import app.camera.callbacks.SurfaceFutureHolder
import app.camera.callbacks.SurfaceOutputCloser
import app.camera.capture.AeConvergenceWait
import app.camera.capture.AePreCaptureStep
import app.camera.capture.PostCaptureStep
import app.camera.capture.StillCaptureCallback
import app.camera.capture.ZslImageReceiver
import app.camera.futures.CompletedFutures
import app.camera.futures.TimedResolver
import app.camera.pipeline.ResultCheck
import app.camera.provider.ProviderFutureFunction
import app.camera.tasks.SwitchRunnable
import app.components.ComponentLookup
import app.futures.DeferredCompletionHandler
import app.signin.GoogleLoginFlow

import android.content.Context
import android.graphics.Canvas
import android.hardware.camera2.CameraCharacteristics
import android.util.Log
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.annotation.OptIn
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.camera2.internal.c_2
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.camera2.internal.compat.workaround.CameraCharacteristicsProvider
import androidx.camera.camera2.internal.j_2
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.Logger
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.extensions.internal.compat.workaround.CaptureOutputSurfaceForCaptureProcessor
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.encoder.OutputConfig
import androidx.camera.view.PreviewView
import androidx.camera.view.h_2
import androidx.camera.view.impl.ZoomGestureDetector
import androidx.compose.runtime.State
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.lifecycle.viewModelScope

import coil.ImageLoader
import coil.request.ImageRequest

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.FirebaseApp
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController
import com.google.firebase.heartbeatinfo.HeartBeatConsumer
import com.google.firebase.platforminfo.UserAgentPublisher
import com.lee.composeease.ui.signin.SignInActivity
import com.lee.composeease.ui.signin.SignInViewModel
import com.lee.kt.leeutils.extensions.showToast

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.TasksKt

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

/** Shared implementation of many callback interfaces; [kind] selects which behaviour applies to [target]. */
@Suppress("UNCHECKED_CAST")
public class SwitchCallbackDispatcher(val target: Any, val kind: Int) : ActivityResultCallback<Any?>,
    CallbackToFutureAdapter.Resolver<Any?>,
    ComponentFactory<Any>,
    ImageReaderProxy.OnImageAvailableListener,
    EventListener.Factory,
    AsyncFunction<Any?, Any?>,
    OutputConfig,
    ZoomGestureDetector.OnZoomGestureListener,
    coil.EventListener.Factory,
    AccessibilityViewCommand,
    CanvasCompat.CanvasOperation,
    OnCompleteListener<Any?>,
    CameraCharacteristicsProvider {

    /**
     * Only the builder is kept, as target, with kind 25, which sends attachCompleter to the
     * still-capture branch; the waiter argument is not stored.
     */
    constructor(waiter: AeConvergenceWait, builder: CaptureConfig.Builder) : this(builder, 25)

    /**
     * kind is not consulted here; the lookup always goes to the target's
     * CameraCharacteristicsCompat.
     */
    override fun <T> get(key: CameraCharacteristics.Key<T>): T? {
        return (target as CameraCharacteristicsCompat).get(key)
    }

    /**
     * Kinds 7 and 10 delegate straight to their targets. Every other kind reads target as an
     * AeConvergenceWait and input as a nullable Boolean that decides whether to wait for a result
     * at all.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        val b1 = target
        return when (kind) {
            7 -> (b1 as ProviderFutureFunction).invoke(input) as ListenableFuture<Any?>
            10 -> (b1 as androidx.camera.view.a_2).d.g() as ListenableFuture<Any?>
            else -> {
                val enabled = input as Boolean?
                val waiter = b1 as AeConvergenceWait
                val future: ListenableFuture<*>
                // Comparing with true sends both null and false to the else branch.
                if (true == enabled) {
                    val timeoutNanos = waiter.timeoutNanos
                    val check = ResultCheck(28)
                    // The conversion truncates: 1_000_000_000 ns gives 1000 ms, and 1_500_000 ns
                    // gives 1 ms.
                    val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
                    val listener = c_2(check)
                    val cameraControl = waiter.cameraControl
                    // The listener is registered with the camera control before its result future
                    // is wrapped, so the wrapped future watches a listener that is already
                    // attached.
                    cameraControl.m(listener)
                    // Removes the result listener once its future is done
                    val removeListener = SwitchRunnable(cameraControl, listener, 16)
                    val resultFuture = listener.b
                    resultFuture.b.i(cameraControl.b, removeListener)
                    // The returned future is built from the listener's result future, the waiter's
                    // scheduler and the millisecond timeout, through TimedResolver.
                    future = CallbackToFutureAdapter.getFuture(
                        TimedResolver(resultFuture, waiter.scheduler, timeoutMillis, 0)
                    )
                } else {
                    // No listener is registered on this path, and the caller gets a future that is
                    // already complete.
                    future = CompletedFutures.NULL_FUTURE
                }
                future as ListenableFuture<Any?>
            }
        }
    }

    /**
     * Each branch hands the completer to its target, or completes it, and returns a string that
     * CallbackToFutureAdapter keeps as the future's debug tag.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            // The tag includes the holder's hashCode, so futures from different holders can be
            // told apart in logs.
            1 -> {
                val holder = target as SurfaceFutureHolder
                holder.completer = completer
                "SettableFuture hashCode: " + holder.hashCode()
            }
            2 -> {
                (target as SurfaceOutputCloser).closeCompleter = completer
                "SurfaceOutputImpl close future complete"
            }
            // The completer is not used inline; it is passed with the source to a CallbackRunnable
            // that is executed through source.a.
            8 -> {
                val source = target as AudioSource
                source.a.execute(CallbackRunnable(source, completer, 19))
                "AudioSource-release"
            }
            12 -> {
                (target as h_2).k.set(completer)
                "textureViewImpl_waitForNextFrame"
            }
            // invokeOnCompletion fires whether the deferred completes normally, fails or is
            // cancelled, so the handler sees every outcome.
            14 -> {
                val deferred = target as Deferred<*>
                deferred.invokeOnCompletion(DeferredCompletionHandler(completer, deferred))
                "Deferred.asListenableFuture"
            }
            // The completer goes into a SwitchRunnable with code 9, which is executed through
            // control.b rather than on the calling thread.
            21 -> {
                val control = target as Camera2CameraControlImpl
                val task = SwitchRunnable(control, completer, 9)
                control.b.execute(task)
                "updateSessionConfigAsync"
            }
            // The completer is set on the precapture listener before the state is marked as
            // triggered.
            23 -> {
                val step = target as AePreCaptureStep
                step.task.precaptureListener.setCompleter(completer)
                step.state.triggered = true
                "AePreCapture"
            }
            // The future completes with null as soon as invokePostCapture returns, so it does not
            // wait for any later work.
            24 -> {
                (target as PostCaptureStep).task.captureControl.invokePostCapture()
                completer.set(null)
                "invokePostCaptureFuture"
            }
            // The completer is wrapped in a StillCaptureCallback that is added to the capture
            // builder; the secondary constructor is what creates this kind.
            25 -> {
                val callback = StillCaptureCallback(completer)
                (target as CaptureConfig.Builder).b(callback)
                "submitStillCapture"
            }
            27 -> {
                (target as c_2).a = completer
                "waitFor3AResult"
            }
            else -> {
                // Any kind not matched above ends here and needs a j_2 target; its SwitchRunnable
                // uses code 17.
                val control = target as j_2
                val task = SwitchRunnable(control, completer, 17)
                control.b.execute(task)
                "triggerAePrecapture"
            }
        }
    }

    /**
     * Kind 5 feeds images into a capture processor, and every other kind buffers them for the ZSL
     * receiver.
     */
    @OptIn(ExperimentalGetImage::class)
    override fun onImageAvailable(imageReader: ImageReaderProxy) {
        when (kind) {
            5 -> {
                val surface = target as CaptureOutputSurfaceForCaptureProcessor
                // The whole check-and-queue runs while holding surface.a as a lock, and nothing is
                // acquired while surface.d is set.
                synchronized(surface.a) {
                    if (!surface.d) {
                        val imageProxy = imageReader.g()
                        if (imageProxy != null) {
                            val image = imageProxy.image
                            if (image != null) {
                                // With surface.g set, surface.h replaces the image timestamp
                                // unless it is -1, which leaves the image's own timestamp in
                                // place.
                                if (surface.g) {
                                    val timestamp = surface.h
                                    if (timestamp != -1L) {
                                        image.timestamp = timestamp
                                    }
                                }
                                // A null proxy or a null image skips queuing without any log.
                                surface.b.queueInputImage(image)
                            }
                        }
                    }
                }
            }
            else -> {
                // An IllegalStateException while acquiring is logged and dropped, so one failed
                // acquire does not stop later callbacks; a null proxy is skipped.
                val receiver = target as ZslImageReceiver
                try {
                    val imageProxy = imageReader.a()
                    if (imageProxy != null) {
                        receiver.ringBuffer.enqueue(imageProxy)
                    }
                } catch (e: IllegalStateException) {
                    Logger.c("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
                }
            }
        }
    }

    /**
     * The coil listener factory ignores kind and builds the listener from the target and the
     * request.
     */
    override fun create(imageRequest: ImageRequest): coil.EventListener {
        return ImageLoader.Builder.a(target as coil.EventListener, imageRequest)
    }

    /**
     * Only Move events change zoom. With a null controller, detached use cases or pinch disabled,
     * the event is dropped. For example, ratio 2.0 times scale factor 1.5 gives 3.0, which is
     * clamped to 2.5 when that is the maximum. A null zoom state sets nothing.
     */
    override fun d(zoomEvent: ZoomGestureDetector.ZoomEvent) {
        val previewView = target as PreviewView
        if (zoomEvent is ZoomGestureDetector.ZoomEvent.Move) {
            val controller = previewView.h
            if (controller != null) {
                if (!controller.a()) {
                    Logger.h("CameraController", "Use cases not attached to camera.")
                } else if (!controller.isPinchToZoomEnabled) {
                    Logger.a("CameraController", "Pinch to zoom disabled.")
                } else {
                    // The pinch scales the current zoom ratio, kept within the camera's range.
                    controller.zoomState.value?.let { zoom ->
                        controller.setZoomRatio((zoom.zoomRatio * zoomEvent.incrementalScaleFactor).coerceIn(zoom.minZoomRatio, zoom.maxZoomRatio))
                    }
                }
            }
        }
    }

    /**
     * Every dependency comes from the component container; target is the qualified key that
     * selects the executor passed last.
     */
    override fun e(container: ComponentLookup): Any {
        return DefaultHeartBeatController(
            container.get(Context::class.java),
            container.get(FirebaseApp::class.java).e(),
            container.setOf(HeartBeatConsumer::class.java),
            container.getProvider(UserAgentPublisher::class.java),
            container.get(target as Qualified<Executor>)
        )
    }

    /**
     * Kind 0 handles a multiple-permission result, kind 13 a Google sign-in result, and any other
     * kind reads target as a State whose value is a function called with the raw result.
     */
    override fun onActivityResult(o: Any?) {
        val b1 = target
        when (kind) {
            0 -> {
                // Each value must be a Boolean or the check below throws. Two entries, true and
                // false, report false; two entries that are both true report true.
                val permissions = o as Map<*, *>
                val callback = b1 as PermissionsCallback
                // Granted only if every value is true. An empty map (an interrupted request) is
                // not granted.
                callback.invoke(permissions.isNotEmpty() && permissions.values.all { it as Boolean })
            }
            13 -> {
                val result = o as ActivityResult
                val activity = b1 as SignInActivity
                try {
                    // getResult throws ApiException for a failed sign-in, which the catch below
                    // turns into a log and a toast.
                    val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                    val idToken = task.getResult(ApiException::class.java).idToken
                    if (idToken != null) {
                        Log.d("SignInActivity", "Google Sign In successful, processing token")
                        val viewModel = activity.viewModel as SignInViewModel
                        // The login flow runs in viewModelScope, so it is cancelled when the view
                        // model is cleared.
                        viewModel.viewModelScope.launch(block = GoogleLoginFlow(viewModel, idToken, null))
                    } else {
                        Log.w("SignInActivity", "Google Sign In failed: ID token is null")
                        // The catch branch reuses this toast prefix and appends the exception
                        // message.
                        activity.showToast("Google\u767b\u5f55\u5931\u8d25")
                    }
                } catch (e: ApiException) {
                    Log.w("SignInActivity", "Google sign in failed: " + e.statusCode, e)
                    activity.showToast("Google\u767b\u5f55\u5931\u8d25: " + e.message)
                }
            }
            else -> ((b1 as State<*>).value as (Any?) -> Any?).invoke(o)
        }
    }

    /**
     * kind is ignored; the finished task and the target deferred are passed together to TasksKt.a.
     */
    override fun onComplete(task: Task<Any?>) {
        TasksKt.a(target as CompletableDeferred<Any?>, task)
    }

    /**
     * The accessibility command is forwarded with the target drag handle, the view and the
     * arguments to BottomSheetDragHandleView.c.
     */
    override fun perform(view: View, commandArguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        return BottomSheetDragHandleView.c(target as BottomSheetDragHandleView, view, commandArguments)
    }

    /**
     * Kind 17 needs a MaskableFrameLayout target; every other kind treats target as a
     * NavigationView.
     */
    override fun run(canvas: Canvas) {
        when (kind) {
            17 -> MaskableFrameLayout.b(target as MaskableFrameLayout, canvas)
            else -> NavigationView.a(target as NavigationView, canvas)
        }
    }

    /**
     * The OkHttp factory ignores kind and returns whatever Util.a builds from the target listener
     * and the call.
     */
    override fun create(call: Call): EventListener {
        return Util.a(target as EventListener, call)
    }
}
