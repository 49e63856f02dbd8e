/*
 * Runs one of many unrelated deferred actions chosen by an integer kind, so a single Runnable
 * class can be posted to executors for camera surfaces, video recording, audio, encoders, emoji
 * loading, disk logging and LiveData observers. Each instance carries up to three untyped
 * arguments whose types depend on the kind. run() casts them back and performs the action, so a
 * constructor's argument order must match what its case reads. Kinds 0 through 18 have their own
 * cases, and any other value falls to the LiveData branch. The fields are final, and kinds share
 * no state except through the objects passed in.
 */
package app.camera.callbacks;

import audio.RecordingCallback;
import capture.CameraSessionHolder;
import capture.CaptureCallbackSet;
import codec.CallbackTask;
import codec.EncoderState;
import executors.ExecutorCallback;
import futurecallbacks.SessionCallback;
import app.dispatch.TypedCallback;
import futures.FailedFuture;
import preview.SurfaceViewCallback;
import recording.ConfigHolder;
import recording.ObserverKey;
import recording.RecorderListener2;
import recording.RecorderSession;
import recording.SessionFutureFactory;
import recording.SessionResolver;
import recording.SessionState;
import requests.MonitoredRequest;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.internal.compat.workaround.RequestMonitor;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Logger;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.Timebase;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.video.MediaSpec;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.internal.BufferProvider;
import androidx.camera.video.internal.VideoValidatedEncoderProfilesProxy;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.camera.video.internal.audio.AudioStreamImpl;
import androidx.camera.video.internal.audio.BufferedAudioStream;
import androidx.camera.video.internal.compat.Api29Impl;
import androidx.camera.video.internal.compat.quirk.DeviceQuirks;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;
import androidx.camera.video.internal.encoder.EncodeException;
import androidx.camera.video.internal.encoder.EncoderCallback;
import androidx.camera.video.internal.encoder.EncoderImpl;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.lifecycle.LiveData;

import com.google.common.util.concurrent.ListenableFuture;
import com.lee.logger.strategy.DiskLogging;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchTask implements Runnable {
    /**
     * Selects the case in run(); a value outside 0 to 18 runs the default branch.
     */
    public final int kind;
    /**
     * The three argument slots hold whatever objects the chosen kind expects; a wrong type shows
     * up only as a ClassCastException when run() executes.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Builds a kind 9 task; the error code is not stored, so only the message and cause reach the
     * EncodeException built in run().
     */
    public DispatchTask(EncoderCallback callback, int error, String str, Throwable throwable) {
        kind = 9;
        first = callback;
        second = str;
        third = throwable;
    }

    /**
     * Builds a kind 10 task; the list goes into third and the runnable into second, the reverse of
     * argument order, which is how case 10 reads them.
     */
    public DispatchTask(EncoderImpl o, ArrayList loc, Runnable executor) {
        kind = 10;
        first = o;
        third = loc;
        second = executor;
    }

    /**
     * General form used for every other kind; callers must place arguments in the slots the
     * matching case casts.
     */
    public DispatchTask(Object x, Object y, Object z, int kind) {
        this.kind = kind;
        first = x;
        second = y;
        third = z;
    }

    @Override
    public final void run() {
        int collapsingMask = this.kind;
        switch (collapsingMask) {
            case 0:
                // The processor's j flag picks which of the two runnables runs; exactly one of
                // them runs each time.
                if (((DefaultSurfaceProcessor) this.first).j) {
                    ((Runnable) this.second).run();
                    return;
                } else {
                    ((Runnable) this.third).run();
                    return;
                }
            // Forwards the edge and the map entry to the node's a method.
            case 1:
                ((SurfaceProcessorNode) this.first).a((SurfaceEdge) this.second, (Map.Entry) this.third);
                return;
            case 2:
                // Same two-way choice as kind 0, keyed on the dual processor's f flag.
                if (((DualSurfaceProcessor) this.first).f) {
                    ((Runnable) this.second).run();
                    return;
                } else {
                    ((Runnable) this.third).run();
                    return;
                }
            case 3:
                androidx.emoji2.text.g_2 loader = (androidx.emoji2.text.g_2) this.first;
                EmojiCompat.MetadataRepoLoaderCallback metadataRepoLoaderCallback = (EmojiCompat.MetadataRepoLoaderCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // Any failure from here on, including a null config, is caught below, reported
                    // to the loader callback, and then the executor is shut down, so a failed load
                    // does not leave it running.
                    EmojiCompat.Config config = DefaultEmojiCompatConfig.a(loader.a);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.j_2 metadataLoader = (androidx.emoji2.text.j_2) config.a;
                    // The executor is assigned while holding the loader's d monitor, before the
                    // load is started on the next step.
                    synchronized (metadataLoader.d) {
                        metadataLoader.f = threadPoolExecutor;
                    }
                    config.a.a(new androidx.emoji2.text.f(metadataRepoLoaderCallback, threadPoolExecutor));
                } catch (Throwable th) {
                    metadataRepoLoaderCallback.a(th);
                    threadPoolExecutor.shutdown();
                }
                return;
            case 4:
                Recorder recorder = (Recorder) this.first;
                SurfaceRequest surfaceRequest = recorder.x;
                // A previous request still held in x is passed to d() only when its a() check is
                // false, before it is replaced; a null x is skipped.
                if (surfaceRequest != null && !surfaceRequest.a()) {
                    recorder.x.d();
                }
                recorder.x = (SurfaceRequest) this.second;
                recorder.y = (Timebase) this.third;
                // The new request and timebase are stored first, then h is called with the
                // trailing true flag.
                recorder.h((SurfaceRequest) this.second, (Timebase) this.third, true);
                return;
            case 5:
                RecorderListener2 listener = (RecorderListener2) this.first;
                SurfaceRequest surfaceRequest2 = (SurfaceRequest) this.second;
                Recorder recorder2 = listener.recorder;
                // Worked case: a session at ordinal 3 already bound to this same request leaves
                // alreadyConfigured true and falls through to the log below; with a different
                // request, or at ordinal 0, 2 or 4, a fresh session is created. A request whose
                // a() is true is also only logged.
                if (!surfaceRequest2.a()) {
                    RecorderSession recorderSession = recorder2.a0;
                    int sessionOrdinal = recorderSession.state.ordinal();
                    // A session already set up for this request keeps its in-progress recording
                    boolean alreadyConfigured = false;
                    switch (sessionOrdinal) {
                        case 0:
                        case 2:
                        case 4:
                            break;
                        case 1:
                        case 3:
                            alreadyConfigured = recorderSession.surfaceRequest == surfaceRequest2;
                            break;
                        default:
                            // Any ordinal beyond 4 is rejected with an exception.
                            throw new IllegalStateException("State " + recorderSession.state + " is not handled");
                    }
                    if (!alreadyConfigured) {
                        RecorderSession recorderSession2 = new RecorderSession(recorder2.f, recorder2.e, recorder2.d);
                        MediaSpec mediaSpec = (MediaSpec) Recorder.l(recorder2.C);
                        VideoValidatedEncoderProfilesProxy videoValidatedEncoderProfiles = recorder2.t;
                        ListenableFuture future;
                        // The session was just constructed, so its state is checked against
                        // ordinal 0; any other state yields an already-failed future instead of
                        // configuring.
                        if (recorderSession2.state.ordinal() != 0) {
                            IllegalStateException illegalStateException = new IllegalStateException("configure() shouldn't be called in " + recorderSession2.state);
                            future = new FailedFuture(illegalStateException, 1);
                        } else {
                            recorderSession2.state = SessionState.INITIALIZING;
                            recorderSession2.surfaceRequest = surfaceRequest2;
                            Logger.a("VideoEncoderSession", "Create VideoEncoderSession: " + recorderSession2);
                            // Two more futures, from SessionResolver variants 0 and 1, are created
                            // and stored on the session before the configuration future is built.
                            recorderSession2.readyFuture = CallbackToFutureAdapter.a(new SessionResolver(recorderSession2, 0));
                            recorderSession2.releaseFuture = CallbackToFutureAdapter.a(new SessionResolver(recorderSession2, 1));
                            androidx.concurrent.futures.b_2 future_l = CallbackToFutureAdapter.a(new SessionFutureFactory(recorderSession2, surfaceRequest2, (Timebase) this.third, videoValidatedEncoderProfiles, mediaSpec));
                            // The configuration future gets a SessionCallback on the session's own
                            // executor, while the caller's future is obtained through Futures.f.
                            Futures.a(future_l, new SessionCallback(recorderSession2, 10), recorderSession2.executor);
                            future = Futures.f(future_l);
                        }
                        // The new session replaces a0 before any result arrives, so a later
                        // request is checked against it; the outcome goes to TypedCallback kind 6
                        // on the recorder's e executor.
                        recorder2.a0 = recorderSession2;
                        Futures.a(future, new TypedCallback(listener, recorderSession2, 6), recorder2.e);
                        return;
                    }
                }
                Logger.h("Recorder", "Ignore the SurfaceRequest " + surfaceRequest2 + " isServiced: " + surfaceRequest2.a() + " VideoEncoderSession: " + recorder2.a0 + " has been configured with a persistent in-progress recording.");
                return;
            case 6:
                VideoCapture.Defaults defaults = VideoCapture.D;
                // Fails fast unless Threads.b() holds, as the message requires.
                Preconditions.f("Surface update cancellation should only occur on main thread.", Threads.b());
                ((AtomicBoolean) this.first).set(true);
                ObserverKey o2 = (ObserverKey) this.third;
                SessionConfig.Builder builder = (SessionConfig.Builder) this.second;
                builder.b.e.remove(o2);
                builder.e.remove(o2);
                return;
            case 7:
                AudioSource audioSource = (AudioSource) this.first;
                // Ordinal 0 stores the callback and its config; ordinals 1 and 2 throw, and any
                // later ordinal returns without change.
                int sourceOrdinal = audioSource.g.ordinal();
                if (sourceOrdinal == 0) {
                    audioSource.j = (ExecutorCallback) this.second;
                    audioSource.k = (ConfigHolder) this.third;
                    return;
                } else {
                    if (sourceOrdinal != 1 && sourceOrdinal != 2) {
                        return;
                    }
                    throw new AssertionError("The audio recording callback must be registered before the audio source is started.");
                }
            case 8:
                AudioStreamImpl audioStream = ((BufferedAudioStream) this.first).g;
                androidx.camera.video.internal.audio.b_2 audioStreambCallback = (androidx.camera.video.internal.audio.b_2) this.second;
                ExecutorCallback executorCallback = (ExecutorCallback) this.third;
                // Requires d to be false, then calls a() before swapping in the new callback and
                // executor.
                Preconditions.f("AudioStream can not be started when setCallback.", !audioStream.d.get());
                audioStream.a();
                audioStream.h = audioStreambCallback;
                audioStream.i = executorCallback;
                // On API 29 and above only: an existing recording callback is first passed to
                // Api29Impl.d, one is created once if none exists, and it is then given to
                // Api29Impl.c with the new executor; older releases stop after storing the fields.
                if (Build.VERSION.SDK_INT >= 29) {
                    RecordingCallback recordingCallback = audioStream.k;
                    if (recordingCallback != null) {
                        Api29Impl.d(audioStream.a, recordingCallback);
                    }
                    if (audioStream.k == null) {
                        audioStream.k = new RecordingCallback(audioStream);
                    }
                    Api29Impl.c(audioStream.a, executorCallback, audioStream.k);
                    return;
                }
                return;
            case 9:
                Range range = EncoderImpl.E;
                // Wraps the stored message and cause in an EncodeException and hands it to the
                // callback's b method.
                EncodeException encodeException = new EncodeException((String) this.second, (Throwable) this.third);
                ((EncoderCallback) this.first).b(encodeException);
                return;
            case 10:
                EncoderImpl encoderImpl = (EncoderImpl) this.first;
                ArrayList outputList = (ArrayList) this.third;
                Runnable executor2 = (Runnable) this.second;
                // Skipped in ERROR; otherwise the codec is stopped, or flushed with A set instead
                // when f is an e_2, B is false and the quirk is absent.
                if (encoderImpl.t != EncoderState.ERROR) {
                    if (!outputList.isEmpty()) {
                        Logger.a(encoderImpl.a, "encoded data and input buffers are returned");
                    }
                    if (!(encoderImpl.f instanceof androidx.camera.video.internal.encoder.e_2) || encoderImpl.B || DeviceQuirks.a.b(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) != null) {
                        encoderImpl.e.stop();
                    } else {
                        encoderImpl.e.flush();
                        encoderImpl.A = true;
                    }
                }
                // The runnable runs before the state is read, so any state change it makes decides
                // the branch below.
                executor2.run();
                EncoderState state = encoderImpl.t;
                // PENDING_RELEASE calls l() and stops; every other state calls n() unless A was
                // set by the flush path, moves to CONFIGURED, and starts again if a start was
                // pending. Example: PENDING_START_PAUSED calls start() then b(); PENDING_START
                // calls only start().
                if (state == EncoderState.PENDING_RELEASE) {
                    encoderImpl.l();
                    return;
                } else {
                    if (!encoderImpl.A) {
                        encoderImpl.n();
                    }
                    encoderImpl.o(EncoderState.CONFIGURED);
                    if (state == EncoderState.PENDING_START || state == EncoderState.PENDING_START_PAUSED) {
                        encoderImpl.start();
                        if (state == EncoderState.PENDING_START_PAUSED) {
                            encoderImpl.b();
                            return;
                        }
                        return;
                    }
                    return;
                }
            case 11:
                androidx.camera.video.internal.encoder.c_2 provider = (androidx.camera.video.internal.encoder.c_2) this.first;
                Map map = provider.a;
                Observable.Observer observer = (Observable.Observer) this.second;
                Executor executor3 = (Executor) this.third;
                // Registers the observer with its executor, replacing the executor for a repeated
                // observer, then at once posts the current b state to it, so a new observer sees
                // the state at registration.
                map.put(observer, executor3);
                BufferProvider.State state2 = provider.b;
                executor3.execute(new NotifyTask(observer, state2, 28));
                return;
            case 12:
                Executor executor4 = (Executor) this.second;
                EncoderCallback encoderCallback = (EncoderCallback) this.third;
                EncoderImpl encoderImpl2 = ((androidx.camera.video.internal.encoder.d_2) this.first).k;
                // Posts CallbackTask kind 1 only while the encoder is not in ERROR; a rejecting
                // executor is logged and the callback is dropped.
                if (encoderImpl2.t != EncoderState.ERROR) {
                    try {
                        executor4.execute(new CallbackTask(encoderCallback, 1));
                        return;
                    } catch (RejectedExecutionException e) {
                        Logger.d(encoderImpl2.a, "Unable to post to the supplied executor.", e);
                        return;
                    }
                }
                return;
            case 13:
                SurfaceViewCallback surfaceCallback = ((androidx.camera.view.f) this.first).f;
                // The previous request is closed first, in both branches.
                surfaceCallback.closePrevious();
                boolean cancelPending = surfaceCallback.cancelPending;
                SurfaceRequest surfaceRequest3 = (SurfaceRequest) this.second;
                // A pending cancel is consumed: the flag is cleared, the new request gets d(), and
                // its j is completed with null, without storing the request.
                if (cancelPending) {
                    surfaceCallback.cancelPending = false;
                    surfaceRequest3.d();
                    surfaceRequest3.j.b(null);
                    return;
                }
                surfaceCallback.surfaceRequest = surfaceRequest3;
                surfaceCallback.surfaceHandler = (SurfaceHandler) this.third;
                Size size = surfaceRequest3.b;
                surfaceCallback.resolution = size;
                // The request, handler and resolution are stored and completed is reset before
                // tryToComplete.
                surfaceCallback.completed = false;
                // When completion is not yet possible, the holder is fixed to the request's size,
                // for example 1920 by 1080, and the work waits for a new Surface.
                if (!surfaceCallback.tryToComplete()) {
                    Logger.a("SurfaceViewImpl", "Wait for new Surface creation.");
                    surfaceCallback.owner.e.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                    return;
                }
                return;
            case 14:
                DiskLogging.a((DiskLogging) this.first, (File) this.second, (String) this.third);
                return;
            case 15:
                CaptureCallbackSet captureRequestOptions = ((Camera2CameraControlImpl) this.first).y;
                HashSet captureCallbacks = captureRequestOptions.callbacks;
                CameraCaptureCallback originalCallback = (CameraCaptureCallback) this.third;
                // The HashSet keeps one entry for a repeated callback, while the put replaces its
                // executor with the latest one.
                captureCallbacks.add(originalCallback);
                captureRequestOptions.executors.put(originalCallback, (Executor) this.second);
                return;
            case 16:
                CameraSessionHolder flashTask = (CameraSessionHolder) this.first;
                Logger.a("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi");
                // The deadline is three seconds after now: at 1000 ms it is 4000 ms. The listener
                // is whatever the AtomicReference holds at this moment.
                long currentTimeMillis = System.currentTimeMillis();
                flashTask.screenFlash.a(currentTimeMillis + TimeUnit.SECONDS.toMillis(3L), (ImageCapture.ScreenFlashListener) ((AtomicReference) this.second).get());
                ((CallbackToFutureAdapter.Completer) this.third).b(null);
                return;
            // Forwards the session and surface to onSurfacePrepared on the wrapped a field.
            case 17:
                ((androidx.camera.camera2.internal.compat.b_2) this.first).a
                        .onSurfacePrepared((CameraCaptureSession) this.second, (Surface) this.third);
                return;
            case 18:
                RequestMonitor requestMonitor = (RequestMonitor) this.first;
                // Logs the request, then removes its future from the monitor's b collection.
                Log.d("RequestMonitor", "RequestListener " + ((MonitoredRequest) this.second) + " done " + requestMonitor);
                androidx.concurrent.futures.b_2 requestFuture = (androidx.concurrent.futures.b_2) this.third;
                requestMonitor.b.remove(requestFuture);
                return;
            default:
                LiveDataObservable liveDataObservable = (LiveDataObservable) this.first;
                // Any other kind: the previous adapter, if non-null, is passed to i() on the
                // LiveData before the new adapter is passed to f().
                LiveData liveData = liveDataObservable.a;
                androidx.camera.core.impl.m_2 liveDataObserverAdapter = (androidx.camera.core.impl.m_2) this.second;
                if (liveDataObserverAdapter != null) {
                    liveData.i(liveDataObserverAdapter);
                }
                liveData.f((androidx.camera.core.impl.m_2) this.third);
                return;
        }
    }
}
