package app.camera.callbacks

import app.camera.CallbackHandle
import app.camera.CameraSessionHolder
import app.camera.SessionState
import app.components.DependencyContainer
import app.futures.CompletedFuture
import app.futures.TimeoutResolver
import app.init.CameraInitTask
import app.lifecycle.CameraXInitStep
import app.session.OutputSurfaceSet
import app.session.OutputSurfaceSpec
import app.support.AsyncFunctionAdapter
import app.versions.LibraryVersionEntry
import app.video.StreamUpdateCallback
import android.content.Context
import android.hardware.camera2.CameraDevice
import android.os.SystemClock
import android.os.Trace
import android.util.Size
import android.view.Surface
import android.view.View
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Logger
import androidx.camera.core.Preview
import androidx.camera.core.SafeCloseImageReaderProxy
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.imagecapture.NoMetadataImageReader
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.DeferrableSurfaces
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.ImmediateSurface
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.core.impl.utils.futures.FutureChain
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.OpenGlRenderer
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.util.GLUtils
import androidx.camera.core.streamsharing.StreamSharing
import androidx.camera.core.streamsharing.VirtualCameraControl
import androidx.camera.extensions.internal.RequestOptionConfig
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.`ProcessCameraProvider$getOrCreateCameraXInstance$1$1$1$1`
import androidx.camera.video.VideoCapture
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.foundation.text.TextRangeLayoutMeasureResult
import androidx.compose.foundation.text.TextRangeLayoutMeasureScope
import androidx.compose.foundation.text.TextRangeScopeMeasurePolicy
import androidx.compose.ui.text.AnnotatedString
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.os.CancellationSignal
import androidx.core.util.Predicate
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.t0_2
import androidx.transition.Transition
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentFactory
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.lee.composeease.ui.camera.CameraActivity
import com.lee.kt.leeutils.extensions.ViewPaddingState
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/** Shared callback; [kind] selects which behaviour runs for [target] and [argument]. */
@Suppress("UNCHECKED_CAST")
class DispatchingCallback(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val kind: Int
) : SurfaceRequest.TransformationInfoListener, AsyncFunction<Any?, Any?>,
    Config.OptionMatcher, ComponentFactory<Any?>, CallbackToFutureAdapter.Resolver<Any?>,
    TextRangeScopeMeasurePolicy, CancellationSignal.OnCancelListener,
    OnApplyWindowInsetsListener, ImageReaderProxy.OnImageAvailableListener,
    Predicate<Any?> {

    /**
     * Used for kind 14. Only the session and config are kept; the device and handle are not
     * stored, so apply() works only from the session's own fields.
     */
    constructor(
        session: androidx.camera.camera2.internal.k_2,
        sessionConfig: SessionConfig,
        device: CameraDevice,
        handle: CallbackHandle
    ) : this(session, sessionConfig, 14)

    /**
     * Kind 19. The reference is the target, and b() stores the completer into it so the request's
     * holder can complete it later.
     */
    constructor(request: SurfaceRequest, completerRef: AtomicReference<*>) : this(completerRef, request, 19)

    /**
     * YUV input is chosen only when both the request-side flag and info.d are set; any other
     * combination falls back to DEFAULT. The renderer is reconfigured only when the format
     * actually changes, so repeated identical info costs nothing.
     */
    override fun a(info: androidx.camera.core.h_2) {
        val processor = target as DefaultSurfaceProcessor
        var format = GLUtils.InputFormat.DEFAULT
        if ((argument as SurfaceRequest).c.a() && info.d) {
            format = GLUtils.InputFormat.YUV
        }
        val renderer: OpenGlRenderer = processor.a
        GLUtils.d(renderer.a, true)
        GLUtils.c(renderer.c)
        if (renderer.l != format) {
            renderer.l = format
            renderer.k(renderer.m)
        }
    }

    /**
     * The input is what the previous stage produced. Each kind returns a future; failures come
     * back as failed futures rather than thrown exceptions, except where initSession rethrows.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        when (kind) {
            1 -> {
                val control = target as VirtualCameraControl
                val captureConfigs = argument as ArrayList<*>
                val firstOptions: OptionsBundle = (captureConfigs[0] as CaptureConfig).b
                // A missing option shows up as IllegalArgumentException, which leaves the default
                // of 100. Only the first capture config is read, so an empty list throws
                // IndexOutOfBoundsException.
                var jpegQuality: Any? = 100
                try {
                    jpegQuality = firstOptions.a(CaptureConfig.OPTION_JPEG_QUALITY)
                } catch (e: IllegalArgumentException) {
                }
                val quality = jpegQuality as Int
                val rotationOptions: OptionsBundle = (captureConfigs[0] as CaptureConfig).b
                // As above, a missing rotation leaves 0.
                var rotationValue: Any? = 0
                try {
                    rotationValue = rotationOptions.a(CaptureConfig.OPTION_ROTATION)
                } catch (e: IllegalArgumentException) {
                }
                val rotation = rotationValue as Int
                val node: SurfaceProcessorNode? = (control.b.b as StreamSharing).t
                val future: ListenableFuture<*>
                // Without a processor node there is nothing to snapshot, so the caller gets a
                // failed future instead of an exception.
                if (node != null) {
                    val processor = node.a
                    future = Futures.f(CallbackToFutureAdapter.a(SnapshotResolver(processor, quality, rotation)))
                } else {
                    future = CompletedFuture(Exception("Failed to take picture: pipeline is not ready."), 1)
                }
                return future as ListenableFuture<Any?>
            }

            11 -> {
                val session = target as androidx.camera.camera2.internal.g_2
                // The session is closed and the surface is released before the release future is
                // returned.
                session.close()
                (argument as ImmediateSurface).a()
                return session.release() as ListenableFuture<Any?>
            }

            12 -> {
                val holder = target as CameraSessionHolder
                // This is a 3 second close timeout, passed on as 3000 ms.
                val toMillis = TimeUnit.SECONDS.toMillis(3L)
                val closeCompleter = argument as androidx.concurrent.futures.b_2
                val executor = holder.executor
                return CallbackToFutureAdapter.a(
                    TimeoutResolver(closeCompleter, executor, toMillis, 0)
                ) as ListenableFuture<Any?>
            }

            14 -> {
                // A null entry marks a surface that was already closed when the surfaces were
                // gathered.
                val surfaces = input as List<*>
                val session = target as androidx.camera.camera2.internal.k_2
                val id = session.m
                Logger.a("ProcessingCaptureSession", "-- getSurfaces done, start init (id=$id)")
                val result: ListenableFuture<*>
                // A session that is already torn down gets a failed future and no surface is
                // touched.
                if (session.i == SessionState.DE_INITIALIZED) {
                    result = CompletedFuture(IllegalStateException("SessionProcessorCaptureSession is closed."), 1)
                } else {
                    val sessionConfig = argument as SessionConfig
                    // Initialization proceeds only if every surface resolved; otherwise the first
                    // closed one is reported below.
                    if (!surfaces.contains(null)) {
                        var previewSurface: OutputSurfaceSpec? = null
                        var captureSurface: OutputSurfaceSpec? = null
                        var analysisSurface: OutputSurfaceSpec? = null
                        for (index in 0 until sessionConfig.b().size) {
                            val surface = sessionConfig.b()[index] as DeferrableSurface
                            val isPreview = surface.j == Preview::class.java
                            val format = surface.i
                            val size: Size = surface.h
                            // Preview and StreamSharing surfaces both fill the preview slot. Any
                            // other class, apart from ImageCapture and ImageAnalysis, is ignored.
                            // When several surfaces share a class, the last one wins.
                            if (!isPreview && surface.j != StreamSharing::class.java) {
                                if (surface.j == ImageCapture::class.java) {
                                    captureSurface = OutputSurfaceSpec(surface.c().get() as Surface, size, format)
                                } else if (surface.j == ImageAnalysis::class.java) {
                                    analysisSurface = OutputSurfaceSpec(surface.c().get() as Surface, size, format)
                                }
                            } else {
                                previewSurface = OutputSurfaceSpec(surface.c().get() as Surface, size, format)
                            }
                        }
                        val outputConfig: SessionConfig.OutputConfig? = sessionConfig.b
                        val postviewSurface: DeferrableSurface?
                        val postviewSpec: OutputSurfaceSpec?
                        if (outputConfig != null) {
                            postviewSurface = outputConfig.f()
                            postviewSpec = OutputSurfaceSpec(
                                postviewSurface.c().get() as Surface,
                                postviewSurface.h,
                                postviewSurface.i
                            )
                        } else {
                            postviewSurface = null
                            postviewSpec = null
                        }
                        // The state moves forward before the use counts are taken.
                        session.i = SessionState.SESSION_INITIALIZED
                        try {
                            // The session surfaces and the postview surface have their use counts
                            // raised together. A closed surface aborts with a failed future, and
                            // the state stays at SESSION_INITIALIZED.
                            val toIncrement = ArrayList<DeferrableSurface>(session.f)
                            if (postviewSurface != null) {
                                toIncrement.add(postviewSurface)
                            }
                            DeferrableSurfaces.b(toIncrement)
                        } catch (e: DeferrableSurface.SurfaceClosedException) {
                            return CompletedFuture(e, 1) as ListenableFuture<Any?>
                        }
                        Logger.h("ProcessingCaptureSession", "== initSession (id=$id)")
                        try {
                            session.a.b(
                                session.b,
                                OutputSurfaceSet(previewSurface, captureSurface, analysisSurface, postviewSpec)
                            )
                            throw NullPointerException()
                        } catch (e: Throwable) {
                            // Every count raised above is lowered again, postview included, before
                            // the error propagates.
                            Logger.d("ProcessingCaptureSession", "initSession failed", e)
                            DeferrableSurfaces.a(session.f)
                            postviewSurface?.b()
                            throw e
                        }
                    }
                    // Surfaces are matched to the config by position. The first null index selects
                    // the closed DeferrableSurface, which relies on the input keeping the order of
                    // sessionConfig.b().
                    val closedSurface = sessionConfig.b()[surfaces.indexOf(null)] as DeferrableSurface
                    result = CompletedFuture(
                        DeferrableSurface.SurfaceClosedException("Surface closed", closedSurface),
                        1
                    )
                }
                return result as ListenableFuture<Any?>
            }

            else -> {
                // Rules: no surfaces gives IllegalArgumentException; any null gives
                // SurfaceClosedException for the surface at that index in the argument list;
                // otherwise the list is passed through as an immediate future.
                val surfaces = input as List<*>
                val session = target as androidx.camera.camera2.internal.m_2
                Logger.a("SyncCaptureSessionBase", "[$session] getSurface done with results: $surfaces")
                val result: ListenableFuture<*>
                if (surfaces.isEmpty()) {
                    result = CompletedFuture(
                        IllegalArgumentException("Unable to open capture session without surfaces"),
                        1
                    )
                } else if (surfaces.contains(null)) {
                    val indexOf = surfaces.indexOf(null)
                    val closedSurface = (argument as ArrayList<*>)[indexOf] as DeferrableSurface
                    result = CompletedFuture(
                        DeferrableSurface.SurfaceClosedException("Surface closed", closedSurface),
                        1
                    )
                } else {
                    result = Futures.e(surfaces)
                }
                return result as ListenableFuture<Any?>
            }
        }
    }

    /**
     * The returned string is the resolver's tag, used only to describe the future in toString.
     */
    override fun b(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            5 -> {
                val provider = target as ProcessCameraProvider
                val cameraX = argument as CameraX
                // Under provider.a, initialization is chained after provider.c so it waits for
                // earlier work. The outcome is forwarded to the completer with cameraX.
                synchronized(provider.a) {
                    val chain = FutureChain.a(provider.c)
                    val transform = AsyncFunctionAdapter(CameraXInitStep(cameraX, 0), 7)
                    val executor = CameraXExecutors.a()
                    val initFuture = Futures.j(chain, transform, executor)
                    Futures.a(
                        initFuture,
                        `ProcessCameraProvider$getOrCreateCameraXInstance$1$1$1$1`(completer, cameraX),
                        CameraXExecutors.a()
                    )
                }
                return "ProcessCameraProvider-initializeCameraX"
            }

            6 -> {
                // The completer's hash code is both the stream-update id in the tag bundle and the
                // hex suffix of the tag. For example, hash 6699 gives
                // "androidx.camera.video.VideoCapture.streamUpdate[0x1a2b]".
                val streamUpdateId: Int = completer.hashCode()
                val builder = argument as SessionConfig.Builder
                builder.b.g.a.put("androidx.camera.video.VideoCapture.streamUpdate", streamUpdateId)
                // This flag is shared by the callback and the cancel action.
                val updated = AtomicBoolean(false)
                val callback = StreamUpdateCallback(updated, completer, builder)
                val cancelAction = DispatchingRunnable(updated, builder, callback, 6)
                // The cancel action is registered on the completer before the callback is added to
                // the builder.
                completer.a(CameraXExecutors.a(), cancelAction)
                builder.b.b(callback)
                return String.format(
                    "%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode()
                )
            }

            7 -> {
                val view = target as androidx.camera.view.h_2
                Logger.a("TextureViewImpl", "Surface set on Preview.")
                val request = view.h
                val executor = CameraXExecutors.a()
                val onResult = ResultConsumer(completer, 6)
                val surface = argument as Surface
                // The surface result completes this completer through ResultConsumer kind 6.
                request.b(surface, executor, onResult)
                return "provideSurface[request=" + view.h + " surface=" + surface + "]"
            }

            13 -> {
                val holder = target as CameraSessionHolder
                val executor = CameraXExecutors.d()
                val flashRef = argument as AtomicReference<*>
                // The completer is completed by the runnable on the CameraXExecutors.d() executor,
                // not on the calling thread.
                executor.execute(DispatchingRunnable(holder, flashRef, completer, 16))
                return "OnScreenFlashStart"
            }

            17 -> {
                val cameraX = target as CameraX
                // The request time is taken here, before the task is queued, and handed to the
                // init task.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val activity = argument as CameraActivity
                val executor = cameraX.d
                executor.execute(CameraInitTask(cameraX, activity, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }

            else -> {
                // The completer is only stored here; completing it is left to whoever holds the
                // reference.
                val request = argument as SurfaceRequest
                (target as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
        }
    }

    /**
     * The listener is called with the wrapping reader held in target, not with the proxy passed
     * in.
     */
    override fun c(proxy: ImageReaderProxy) {
        when (kind) {
            18 -> {
                val reader = target as SafeCloseImageReaderProxy
                (argument as ImageReaderProxy.OnImageAvailableListener).c(reader)
            }
            else -> {
                val reader = target as NoMetadataImageReader
                (argument as ImageReaderProxy.OnImageAvailableListener).c(reader)
            }
        }
    }

    override fun d(option: Config.Option<*>) {
        when (kind) {
            2 -> {
                val bundle: MutableOptionsBundle = (target as RequestOptionConfig.Builder).a
                val options: Config = argument as CaptureRequestOptions
                // Each option is copied with its own priority, not just its value.
                bundle.X(option as Config.Option<Any?>, options.f(option), options.a(option))
            }
            else -> {
                val builder = target as CaptureRequestOptions.Builder
                val config = argument as Config
                val priority = config.f(option)
                val value = config.a(option)
                builder.a.X(option as Config.Option<Any?>, priority, value)
            }
        }
    }

    override fun e(container: DependencyContainer): Any? {
        when (kind) {
            // The version is read from the Context each time the component is created.
            3 -> {
                val context = container.get(Context::class.java) as Context
                val version = (argument as LibraryVersionComponent.VersionExtractor<Context>).a(context)
                return LibraryVersionEntry(target as String, version)
            }
            else -> {
                val sectionName = target as String
                val component = argument as Component<*>
                try {
                    // The finally block ends the trace section even when creation throws, so
                    // sections stay balanced.
                    Trace.beginSection(sectionName)
                    return component.f.e(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    override fun measure(scope: TextRangeLayoutMeasureScope): TextRangeLayoutMeasureResult {
        return TextLinkScope.a(
            target as TextLinkScope,
            argument as AnnotatedString.Range<*>,
            scope
        )
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        (target as (View, WindowInsetsCompat, ViewPaddingState) -> Unit)(v, insets, argument as ViewPaddingState)
        // The insets are returned unchanged after the handler runs.
        return insets
    }

    override fun onCancel() {
        (target as Transition).cancel()
        (argument as t0_2).run()
    }
}
