/*
 * Runs one of many small actions chosen by the integer taskId given at construction, applying it
 * to target after casting target to the type that branch expects. Each branch returns as soon as
 * its action finishes, so one run() call performs exactly one action. The actions cover camera
 * surface processing, the video recorder and audio source, emoji font loading, process lifecycle
 * events and several UI helpers. Branches that read shared state take the same lock object the
 * target uses, such as reporter.c or loader.d. The secondary constructor always produces taskId
 * 13.
 */
package app.camera.callbacks

import actions.PendingAction
import app.camera.analysis.ResourceReleaser
import app.dispatch.TypedCallback
import audio.AudioSourceState
import metadata.MetadataParser
import recorder.ConfigHolder
import recorder.RecorderSession
import recorder.SetupVideoTask
import android.os.Trace
import android.widget.EditText
import androidx.activity.ComponentDialog
import androidx.activity.FullyDrawnReporter
import androidx.camera.core.ImageCapture
import androidx.camera.core.Logger
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.audio.b_2
import androidx.camera.video.internal.compat.quirk.DeactivateEncoderSurfaceBeforeStopEncoderQuirk
import androidx.camera.video.internal.compat.quirk.DeviceQuirks
import androidx.camera.video.internal.encoder.Encoder
import androidx.camera.video.internal.encoder.d_2
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.constraintlayout.helper.widget.Carousel
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.j_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.motion.MaterialBackOrchestrator
import com.lee.kt.leeutils.extensions.OnSingleClickListener

/**
 * Runnable that dispatches on [taskId] to one of several small actions on [target].
 */
class ActionRunnable(val target: Any, val taskId: Int) : Runnable
{

    // Notifies the fully-drawn listeners once no reporters are pending and it has not been reported yet.
    private fun reportWhenReady()
    {
        val reporter = target as FullyDrawnReporter
        // Holding reporter.c makes the check of d and f and the callback one step for every other
        // user of that lock. e is cleared whatever the outcome. For example, with d == 0 and f
        // false the callback runs, but with d == 1 nothing is reported.
        synchronized(reporter.c) {
            reporter.e = false
            if (reporter.d == 0 && !reporter.f)
            {
                reporter.b.invoke()
                reporter.b()
            }
        }
    }

    override fun run()
    {

        // The cast in each branch is where a mismatch shows up: if target does not match the type
        // its id expects, run() throws ClassCastException, not the constructor.
        when (taskId)
        {
            0 ->
            {
                val processor = target as DefaultSurfaceProcessor
                // j is set before c() is called, so c() already sees the flag set.
                processor.j = true
                processor.c()
                return
            }

            1 ->
            {
                (target as SurfaceOutput).close()
                return
            }

            2 ->
            {
                (target as ResourceReleaser).release()
                return
            }

            3 ->
            {
                (target as DeferrableSurface).b()
                return
            }

            4 ->
            {
                val outputs = (target as SurfaceProcessorNode).c
                // The node's c map can be null, and then nothing happens. Otherwise c() is called
                // on every SurfaceEdge value in the map.
                if (outputs != null)
                {
                    for (edge in outputs.values)
                    {
                        (edge as SurfaceEdge).c()
                    }
                }
                return
            }

            5 ->
            {
                val processor = target as DualSurfaceProcessor
                // As in case 0, the f flag is set before c() runs.
                processor.f = true
                processor.c()
                return
            }

            6 ->
            {
                val outputs = (target as DualSurfaceProcessorNode).d
                if (outputs != null)
                {
                    for (edge in outputs.values)
                    {
                        (edge as SurfaceEdge).c()
                    }
                }
                return
            }

            7 ->
            {
                // Loads the emoji font and hands the resulting metadata to the loader callback.
                val loader = target as j_2
                // h is checked under loader.d, and if it is null the branch returns before any
                // font work starts.
                synchronized(loader.d) {
                    if (loader.h == null)
                    {
                        return
                    }
                }
                try
                {
                    val info = loader.c()
                    val result = info.e
                    // Only a result of 0 goes on. Any other value, including 2, throws, and the
                    // catch below routes that error to h.a.
                    if (result == 2)
                    {
                        synchronized(loader.d) {}
                    }
                    if (result != 0)
                    {
                        throw RuntimeException("fetchFonts result is not OK. ($result)")
                    }
                    // Two trace sections are nested, buildTypeface on the outside and
                    // createFromFontInfo inside. Each endSection sits in a finally, so the begin
                    // and end calls stay balanced even when building the typeface or parsing the
                    // metadata throws.
                    val repo = try
                    {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.a
                        val infos = arrayOf(info)
                        Trace.beginSection(androidx.tracing.Trace.d("TypefaceCompat.createFromFontInfo"))
                        val typeface = try
                        {
                            TypefaceCompat.a.b(context, infos, 0)
                        }
                        finally
                        {
                            Trace.endSection()
                        }
                        val buffer = TypefaceCompatUtil.e(loader.a, info.a)
                        // Both the buffer and the typeface are required. If either is null, the
                        // branch throws and the catch reports the error.
                        if (buffer == null || typeface == null)
                        {
                            throw RuntimeException("Unable to open file.")
                        }
                        try
                        {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo(typeface, MetadataParser.parse(buffer))
                        }
                        finally
                        {
                            Trace.endSection()
                        }
                    }
                    finally
                    {
                        Trace.endSection()
                    }
                    // h is read again under the lock with a safe call, because it may have been
                    // cleared since the first check. loader.b() runs after delivery on the success
                    // path and the failure path alike.
                    synchronized(loader.d) {
                        loader.h?.b(repo)
                    }
                    loader.b()
                }
                catch (e: Throwable)
                {
                    synchronized(loader.d) {
                        loader.h?.a(e)
                    }
                    loader.b()
                }
                return
            }

            8 ->
            {
                val encoder = target as Encoder
                // The timeout message is always logged. The encoder is passed to Recorder.q only
                // when DeviceQuirks returns a non-null entry for
                // DeactivateEncoderSurfaceBeforeStopEncoderQuirk.
                Logger.a("Recorder", "The source didn't become non-streaming before timeout. Waited 1000ms")
                if (DeviceQuirks.a.b(DeactivateEncoderSurfaceBeforeStopEncoderQuirk::class.java) != null)
                {
                    Recorder.q(encoder)
                }
                return
            }

            9 ->
            {
                // target must be a TypedCallback whose payload is a SetupVideoTask. A task that is
                // already completed is skipped, so retries stop once setup has succeeded.
                val task = (target as TypedCallback<*>).payload as SetupVideoTask
                if (!task.completed)
                {
                    Logger.a("Recorder", "Retry setupVideo #${task.retryCount}")
                    val recorder = task.recorder
                    val future = recorder.x()
                    // This callback, with id 5, carries the same task, request and config, and it
                    // is attached to the future from recorder.x() to run on recorder.e.
                    val callback = ActionCallback(task, task.request, task.config, 5)
                    future.i(recorder.e, callback)
                }
                return
            }

            10 ->
            {
                (target as VideoCapture<*>).n()
                return
            }

            11 ->
            {
                (target as RecorderSession).completer.b(null)
                return
            }

            12 ->
            {
                val source = target as AudioSource
                // The ordinal of source.g decides the outcome. Ordinal 1 moves the source to
                // CONFIGURED and then calls e(). Ordinal 2 only logs that the source is released.
                // Any other ordinal does nothing.
                val ordinal = source.g.ordinal
                if (ordinal != 1)
                {
                    if (ordinal == 2)
                    {
                        Logger.h("AudioSource", "AudioSource is released. Calling stop() is a no-op.")
                    }
                }
                else
                {
                    source.c(AudioSourceState.CONFIGURED)
                    source.e()
                }
                return
            }

            13 ->
            {
                target as ConfigHolder
                return
            }

            14 ->
            {
                (target as b_2).a(true)
                return
            }

            15 ->
            {
                (target as d_2).a()
                return
            }

            16 ->
            {
                (target as ImageCapture.ScreenFlashListener).a()
                return
            }

            17 ->
            {
                (target as SurfaceHandler).onQRCodeModeChanged()
                return
            }

            18 ->
            {
                RippleHostView.a(target as RippleHostView)
                return
            }

            19 ->
            {
                AndroidContentCaptureManager.a(target as AndroidContentCaptureManager)
                return
            }

            20 ->
            {
                TextInputServiceAndroid.a(target as TextInputServiceAndroid)
                return
            }

            21 ->
            {
                val owner = target as ProcessLifecycleOwner
                // If owner.b is 0, c is set and ON_PAUSE is dispatched. Then, if owner.a is 0 and
                // c is set, which may have just happened, ON_STOP follows and d is set. For
                // example, b=0 and a=0 dispatch PAUSE then STOP, while b=1, a=0 with c false
                // dispatches nothing.
                val registry = owner.f
                if (owner.b == 0)
                {
                    owner.c = true
                    registry.c(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c)
                {
                    registry.c(Lifecycle.Event.ON_STOP)
                    owner.d = true
                }
                return
            }

            22 ->
            {
                (target as OnSingleClickListener).clickAllowed.set(true)
                return
            }

            23 ->
            {
                val pending = target as PendingAction
                val action = pending.action
                // The action runs at most once, because it is cleared to null afterwards and a
                // later run finds nothing. If run() throws, the field is not cleared.
                if (action != null)
                {
                    action.run()
                    pending.action = null
                }
                return
            }

            24 ->
            {
                ComponentDialog.a(target as ComponentDialog)
                return
            }

            25 ->
            {
                // The locking and the once-only reporting live in reportWhenReady above.
                reportWhenReady()
                return
            }

            26 ->
            {
                CarouselLayoutManager.d(target as CarouselLayoutManager)
                return
            }

            27 ->
            {
                DateSelector.d(target as EditText)
                return
            }

            28 ->
            {
                (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
                return
            }

            else ->
            {
                // Any taskId outside 0 to 28 lands here, so target must be a Carousel. The
                // duration D is applied to q first, and then the target is v when C < p and w
                // otherwise. For example, C=2 and p=3 give q.y(v, D).
                with(target as Carousel){
                    q.setTransitionDuration(D)
                    if (C < p)
                    {
                        q.y(v, D)
                    }
                    else
                    {
                        q.y(w, D)
                    }
                }
                return
            }

        }
    }

    // This builds a runnable with taskId 13 for the given ConfigHolder, whatever flag is passed.
    constructor(configHolder: ConfigHolder, flag: Boolean) : this(configHolder, 13)
}
