/*
 * One object that plays a different role depending on kind, with its two untyped slots payload and
 * extra holding whatever the matching constructor stored. The roles include a cross-process file
 * lock, a keyed lock table with a pooled free list, and a grouped map of value lists kept in a
 * circular recency list. Others are a capture-session wrapper, gradient color and stop arrays, a
 * ViewPager insets merger, and failure and success handlers for camera surface, recorder, encoder,
 * capture and measurement futures. Methods cast payload and extra without checking kind, so each
 * method must only be called on an instance built for its kind.
 */
package app.dispatch;

import app.camera.callbacks.ActionRunnable;
import callbacks.ExecutorRunnable;

import recording.QueuedRecording;
import recording.RecorderSession;
import recording.RecorderState;
import recording.SessionListener;
import recording.SessionState;
import recording.SetupRetryState;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Logger;
import androidx.camera.core.ProcessingException;
import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.imagecapture.CameraRequest;
import androidx.camera.core.imagecapture.ImagePipeline;
import androidx.camera.core.imagecapture.NoMetadataImageReader;
import androidx.camera.core.imagecapture.TakePictureManager;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.impl.utils.futures.FutureCallback;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.core.processing.TargetUtils;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoOutput;
import androidx.camera.video.internal.encoder.EncodedDataImpl;
import androidx.camera.video.internal.encoder.Encoder;
import androidx.camera.video.internal.encoder.VideoEncoderInfo;
import androidx.constraintlayout.core.SolverVariable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.U_2;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.util.Preconditions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.firebase_auth_api.zzac;
import com.google.android.gms.internal.firebase_auth_api.zzafn;
import com.google.android.gms.internal.firebase_auth_api.zzah;
import com.google.android.gms.internal.measurement.zzdj;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzbf;
import com.google.android.gms.measurement.internal.zzfz;
import com.google.android.gms.measurement.internal.zzhm;
import com.google.android.gms.measurement.internal.zziy;
import com.google.android.gms.measurement.internal.zzjc;
import com.google.android.gms.measurement.internal.zzna;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaException;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.internal.zzbr;
import com.google.firebase.auth.internal.zzbu;
import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.proguard.ah;
import com.tencent.bugly.proguard.al;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import measurement.LogValue;
import measurement.RetryRunner;

import auth.RecaptchaClientFactory;

import capture.CaptureFailure;
import capture.CaptureRequestInfo;
import capture.CaptureStage;

import edittext.EditTextWatcher;
import edittext.TrackingEditableFactory;

import executors.ExecutorCallback;

import pool.LinkedEntry;
import pool.PoolKey;

import scheduling.CancellableTask;

import session.SessionHandler;

import util.StringBuilders;

// Multi-purpose callback; the behaviour of each method is selected by {@code kind}.
public class TypedCallback implements Continuation, FutureCallback, ah, OnApplyWindowInsetsListener, zziy, com.google.common.util.concurrent.FutureCallback {
  /**
   * Chooses the branch taken in j, onSuccess and toString; the kinds used here are 2, 3, 4, 5, 6,
   * 7, 10, 11, 13, 15, 16, 17, 18, 19, 20 and 23, and the default branches handle the
   * capture-request and lock-table cases.
   */
  public final int kind;
  /**
   * Not final because cancel2 clears it after cancelling.
   */
  public Object payload;
  public final Object extra;

  /**
   * The flag argument is accepted but not stored.
   */
  public TypedCallback(int kind, Object payload, boolean flag, Object extra) {
    this.kind = kind;
    this.payload = payload;
    this.extra = extra;
  }

  /**
   * Opens generatefid.lock in the app's files directory and blocks in lock() until it holds an
   * exclusive lock shared across processes, returning a kind 4 instance with the channel in
   * payload and the lock in extra for release2 to undo. On an IOException, an Error or an
   * OverlappingFileLockException (the lock is already held in this JVM), it logs, releases
   * whatever it got, and returns null, so callers must treat null as "lock not held".
   */
  public static TypedCallback acquireFileLock(Context context) {
    FileChannel channel = null;
    FileLock fileLock = null;
    try {
      File file = new File(context.getFilesDir(), "generatefid.lock");
      RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
      channel = randomAccessFile.getChannel();
      fileLock = channel.lock();
      return new TypedCallback(4, channel, false, fileLock);
    } catch (IOException | Error | OverlappingFileLockException e) {
      Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
      // Cleanup runs in reverse order of acquisition, and a failure in either step is ignored so
      // the other still runs.
      if (fileLock != null) {
        try {
          fileLock.release();
        } catch (IOException e2) {
        }
      }
      if (channel != null) {
        try {
          channel.close();
        } catch (IOException e3) {
        }
      }
      return null;
    }
  }

  /**
   * Forwards the event to the interceptor in payload; a RemoteException is not rethrown but logged
   * through the logger of the service in extra when it has one, so the event is simply dropped.
   */
  @Override
  public void a(String origin, String name, Bundle params, long timestampMillis) {
    try {
      ((zzdj) payload).zza(origin, name, params, timestampMillis);
    } catch (RemoteException e) {
      zzhm measurement = ((AppMeasurementDynamiteService) extra).a;
      if (measurement != null) {
        zzfz logger = measurement.i;
        zzhm.d(logger);
        logger.j.b("Event interceptor threw exception", e);
      }
    }
  }

  /**
   * Sets the task's shared cancelled flag before cancelling its future with interruption allowed,
   * then clears payload so a second call does nothing; a null payload is tolerated.
   */
  public void cancel2() {
    CancellableTask task = (CancellableTask) payload;
    if (task != null) {
      ((AtomicBoolean) task.cancelled).set(true);
      ((ScheduledFuture) task.future).cancel(true);
    }
    payload = null;
  }

  public TypedCallback(Object extra, Object payload, int kind) {
    this.kind = kind;
    this.payload = payload;
    this.extra = extra;
  }

  /**
   * Leaves payload null.
   */
  public TypedCallback(Object extra, int kind) {
    this.kind = kind;
    this.extra = extra;
  }

  /**
   * Runs a burst on the session in payload, passing an adapter built from executor and
   * captureCallback as the session callback and the handler held by extra; the session's sequence
   * id is returned.
   */
  public int captureBurst2(ArrayList list, ExecutorCallback executor, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException {
    androidx.camera.camera2.internal.compat.a_2 sessionCallback = new androidx.camera.camera2.internal.compat.a_2(executor, captureCallback);
    return ((CameraCaptureSession) payload).captureBurst(list, sessionCallback, ((SessionHandler) extra).handler);
  }

  /**
   * Looks up the entry for key, creating and mapping it if absent, or calling offer on the passed
   * key when an entry already exists. It then moves the entry to the most recent end and pops its
   * last value. For values [a, b] it returns b and leaves [a]; for no values it returns null but
   * keeps the now-empty entry, which removeOldest later drops.
   */
  public Object removeLastValue(PoolKey key) {
    HashMap entries = (HashMap) payload;
    LinkedEntry entry = (LinkedEntry) entries.get(key);
    if (entry == null) {
      entry = new LinkedEntry(key);
      entries.put(key, entry);
    } else {
      key.offer();
    }
    // Move the entry to the front of the list.
    entry.prev.next = entry.next;
    entry.next.prev = entry.prev;
    // extra is the sentinel head of the circular list: head.next is the most recently used entry
    // and head.prev the least.
    entry.next = ((LinkedEntry)extra).next;
    entry.prev = (LinkedEntry)extra;
    entry.next.prev = entry;
    entry.prev.next = entry;
    ArrayList arrayList = entry.values;
    Object obj;
    // A missing list counts as zero values, so no list is created just to read.
    int n = arrayList != null ? arrayList.size() : 0;
    obj = n > 0 ? entry.values.remove(n - 1) : null;
    return obj;
  }

  /**
   * A new key is linked just before the head, at the least recently used end, so keys that are
   * only added to are the first removeOldest visits; an existing key keeps its place. Values
   * append at the end, so removeLastValue returns them last-in first-out.
   */
  public void addValue(PoolKey key, Object obj) {
    HashMap entries = (HashMap) payload;
    LinkedEntry entry = (LinkedEntry) entries.get(key);
    if (entry == null) {
      entry = new LinkedEntry(key);
      entry.prev = entry;
      // Insert the new entry at the back of the list.
      entry.prev = ((LinkedEntry)extra).prev;
      entry.next = ((LinkedEntry)extra);
      ((LinkedEntry)extra).prev = entry;
      entry.prev.next = entry;
      entries.put(key, entry);
    } else {
      key.offer();
    }
    if (entry.values == null) {
      entry.values = new ArrayList();
    }
    entry.values.add(obj);
  }

  /**
   * Under this object's monitor, decrements the holder count of str's lock. At zero it removes the
   * lock from the map and returns it to the pool, which keeps at most 10 spares. The lock itself
   * is unlocked only after the monitor is left. Example: with two holders, the first call leaves
   * count 1 and the entry mapped; the second reaches 0, removes and pools it. An unknown key or a
   * count already below 1 throws.
   */
  public void unlockKey(String str) {
    KeyLock keyLock;
    synchronized (this) {
      Object obj = ((HashMap) payload).get(str);
      Preconditions.c(obj, "Argument must not be null");
      keyLock = (KeyLock) obj;
      int n = keyLock.interestedThreads;
      if (n >= 1) {
        keyLock.interestedThreads = n - 1;
        if (keyLock.interestedThreads == 0) {
          KeyLock removed = (KeyLock) ((HashMap) payload).remove(str);
          // The removed object must be the same lock that was decremented, otherwise the map
          // changed under the same key.
          if (!removed.equals(keyLock)) {
            throw new IllegalStateException("Removed the wrong lock, expected to remove: " + keyLock + ", but actually removed: " + removed + ", safeKey: " + str);
          }
          LockPool pool = (LockPool) extra;
          synchronized (pool.queue) {
            if (pool.queue.size() < 10) {
              pool.queue.offer(removed);
            }
          }
        }
      } else {
        throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + str + ", interestedThreads: " + keyLock.interestedThreads);
      }
    }
    keyLock.lock.unlock();
  }

  /**
   * Releases the lock before closing the channel; an IOException is only logged, so the caller
   * cannot tell whether release succeeded.
   */
  public void release2() {
    try {
      ((FileLock) extra).release();
      ((FileChannel) payload).close();
    } catch (IOException e) {
      Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
    }
  }

  // Walks from the least recently used entry, dropping entries that have no values left.
  public Object removeOldest() {
    // obj stays null for every entry that had no value, since the loop returns as soon as one is
    // found.
    Object obj = null;
    LinkedEntry head = (LinkedEntry)extra;
    for (LinkedEntry entry = ((LinkedEntry)extra).prev; !entry.equals(head); entry = entry.prev) {
      int n;
      ArrayList arrayList = entry.values;
      n = arrayList != null ? arrayList.size() : 0;
      if (n > 0) {
        obj = entry.values.remove(n - 1);
      }
      if (obj != null) {
        return obj;
      }
      // An entry with no values is unlinked, unmapped and has its key offered, and the walk
      // continues toward the head. Example: from the back, k1 empty then k2 holding [x]: k1 is
      // dropped, x is returned, and k2 stays even if now empty.
      entry.prev.next = entry.next;
      entry.next.prev = entry.prev;
      ((HashMap) payload).remove(entry.key);
      entry.key.offer();
    }
    // Reached only when every visited entry was empty, leaving the map without entries.
    return null;
  }

  /**
   * Failure handler for the futures this object is registered on; the branch depends on kind, and
   * default handles a failed capture-request submission.
   */
  @Override
  public void j(Throwable th) {
    switch (this.kind) {
      case 2:
        int target = ((SurfaceEdge)payload).f;
        // For target 2, a cancellation is logged as a plain message; any other failure is logged
        // with the throwable and the target name.
        if ((target == 2) && ((th instanceof CancellationException))) {
          Logger.a("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.");
        } else {
          Logger.i("SurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + TargetUtils.a(target), th);
        }
        break;
      case 3:
        int dualTarget = ((SurfaceEdge)payload).f;
        if ((dualTarget == 2) && ((th instanceof CancellationException))) {
          Logger.a("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.");
        } else {
          Logger.i("DualSurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + TargetUtils.a(dualTarget), th);
        }
        break;
      case 6:
        Logger.i("Recorder", "VideoEncoder Setup error: " + th, th);
        SetupRetryState retryState = (SetupRetryState)extra;
        // Encoder setup is retried while retryCount is below maxRetries, after Recorder.l0
        // milliseconds on the CameraX scheduler, with the retry action run through the recorder's
        // executor. retryFuture keeps the handle. With maxRetries 3, failures one to three
        // schedule retries and the fourth reaches the error path below.
        if (retryState.retryCount < retryState.maxRetries) {
          retryState.retryCount = retryState.retryCount + 1;
          ActionRunnable actionRunnable = new ActionRunnable(this, 9);
          ExecutorCallback executorCallback = retryState.recorder.e;
          ScheduledExecutorService scheduledExecutorService = CameraXExecutors.d();
          long l0 = Recorder.l0;
          TimeUnit timeUnit = TimeUnit.MILLISECONDS;
          Runnable runnable = new ExecutorRunnable(executorCallback, actionRunnable, 12);
          retryState.retryFuture = scheduledExecutorService.schedule(runnable, l0, timeUnit);
          break;
        }
        Recorder recorder = retryState.recorder;
        Object object = recorder.h;
        QueuedRecording queued = null;
        synchronized (object) {
          // Ordinals 1 and 2 take the queued recording and then fall through into 0, so all three
          // call C(-1) and move to ERROR. Ordinals 3 to 7 cannot occur during setup and raise an
          // AssertionError.
          switch (recorder.j.ordinal()) {
            case 1:
            case 2: {
              queued = recorder.n;
              recorder.n = null;
            }
            case 0: {
              int n = -1;
              recorder.C(n);
              recorder.B(RecorderState.ERROR);
              break;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: {
              throw new AssertionError("Encountered encoder setup error while in unexpected state " + recorder.j + ": " + th);
            }
            default: {
              break;
            }
          }
        }
        // The queued recording is finalized with code 7 after the recorder lock is released.
        if (queued != null) {
          int n2 = 7;
          recorder.j(queued, n2);
        }
        break;
      case 7:
        androidx.camera.video.internal.encoder.d_2 encoderCallback = (androidx.camera.video.internal.encoder.d_2) extra;
        // The encoded data leaves the tracking set whether it fails here or succeeds in onSuccess.
        encoderCallback.k.n.remove((EncodedDataImpl)payload);
        if ((th instanceof MediaCodec.CodecException)) {
          MediaCodec.CodecException codecException = (MediaCodec.CodecException)th;
          (encoderCallback.k).getClass();
          // A MediaCodec.CodecException is reported with error code 1, anything else with code 0,
          // each carrying the original throwable.
          encoderCallback.k.i(codecException.getMessage(), 1, codecException);
        } else {
          encoderCallback.k.i(th.getMessage(), 0, th);
        }
        break;
      case 13:
        zzjc frontend = (zzjc)extra;
        frontend.o();
        frontend.j = false;
        zzhm measurement = (zzhm) frontend.b;
        // When the zzcj flag is off, the failure is logged and the trigger is dropped without
        // retry.
        if (!measurement.g.z(null, zzbf.zzcj)) {
          frontend.R();
          frontend.zzj().g.b("registerTriggerAsync failed with throwable", th);
          break;
        }
        // The trigger is queued again, then retried with a delay in seconds that doubles each
        // time. From k equal to 1, retries come after 1, 2, 4 up to 64 seconds, leaving k at 128.
        // The next failure resets k to 1 and schedules nothing, only logging that it may try
        // later.
        frontend.M().add((zzna)payload);
        if (frontend.k > 64) {
          frontend.k = 1;
          zzfz laterLogger = frontend.zzj();
          LogValue appId = zzfz.u(measurement.j().v());
          LogValue throwable = zzfz.u(th.toString());
          laterLogger.j.c("registerTriggerAsync failed. May try later. App ID, throwable", appId, throwable);
          break;
        }
        zzfz retryLogger = frontend.zzj();
        LogValue retryAppId = zzfz.u(measurement.j().v());
        LogValue delaySeconds = zzfz.u(String.valueOf(frontend.k));
        LogValue retryThrowable = zzfz.u(th.toString());
        retryLogger.j.d("registerTriggerAsync failed. App ID, delay in seconds, throwable", retryAppId, delaySeconds, retryThrowable);
        int delay = frontend.k;
        if (frontend.l == null) {
          frontend.l = new RetryRunner(frontend, measurement, 0);
        }
        // k is at most 64 here, so the millisecond product cannot overflow an int.
        frontend.l.schedule(delay * 1000);
        // Exponential backoff for the next attempt.
        frontend.k <<= 1;
        break;
      case 16:
        // This future is not expected to fail, so any failure is turned into an unchecked
        // exception instead of being handled.
        throw new IllegalStateException("Future should never fail. Did it get completed by GC?", th);
      case 20:
        Threads.a();
        CaptureStage stage = (CaptureStage)extra;
        // Only the request still in progress is cleared: the reader's b field and currentRequest
        // are reset, while a failure for an older request is ignored.
        if (stage.currentRequest == ((CaptureRequestInfo)payload)) {
          Logger.h("CaptureNode", "request aborted, id=" + stage.currentRequest.requestId);
          NoMetadataImageReader reader = stage.imageReader;
          if (reader != null) {
            reader.b = null;
          }
          stage.currentRequest = null;
        }
        return;
      default:
        CameraRequest cameraRequest = (CameraRequest) payload;
        // When cameraRequest.b.g is set, nothing is reported. Otherwise the failure is sent to the
        // pipeline under the id of the first capture config; an ImageCaptureException is passed as
        // is and anything else is wrapped with a fixed message.
        if (!cameraRequest.b.g) {
          int requestId = ((CaptureConfig) cameraRequest.a.get(0)).a();
          TakePictureManager manager = (TakePictureManager) extra;
          if (th instanceof ImageCaptureException) {
            ImagePipeline pipeline = manager.c;
            CaptureFailure failure = new CaptureFailure(requestId, (ImageCaptureException) th);
            Threads.a();
            pipeline.e.l.accept(failure);
          } else {
            ImagePipeline pipeline = manager.c;
            ImageCaptureException exception = new ImageCaptureException("Failed to submit capture request", th);
            CaptureFailure failure = new CaptureFailure(requestId, exception);
            Threads.a();
            pipeline.e.l.accept(failure);
          }
          // manager.b.c() also runs in the default success branch, so it follows every reported
          // outcome.
          manager.b.c();
        }
        return;
    }
  }

  /**
   * Same shape as captureBurst2 but installs a repeating request; returns the session's sequence
   * id.
   */
  public int setRepeating(CaptureRequest captureRequest, ExecutorCallback executor, CameraCaptureSession.CaptureCallback captureCallback) throws CameraAccessException {
    androidx.camera.camera2.internal.compat.a_2 sessionCallback = new androidx.camera.camera2.internal.compat.a_2(executor, captureCallback);
    return ((CameraCaptureSession) payload).setRepeatingRequest(captureRequest, sessionCallback, ((SessionHandler) extra).handler);
  }

  // Collects the smallest insets consumed by any child page.
  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
    // Insets already consumed by the view are returned unchanged.
    WindowInsetsCompat windowInsetsCompat2 = ViewCompat.j(view, windowInsetsCompat);
    if (windowInsetsCompat2.a.o()) {
      return windowInsetsCompat2;
    }
    // The Rect in payload is reused across calls and starts from the parent's four sides before
    // each child narrows it.
    int b = windowInsetsCompat2.b();
    ((Rect)payload).left = b;
    ((Rect)payload).top = windowInsetsCompat2.d();
    ((Rect)payload).right = windowInsetsCompat2.c();
    ((Rect)payload).bottom = windowInsetsCompat2.a();
    ViewPager viewPager = (ViewPager)extra;
    int n = viewPager.getChildCount();
    for (int i = 0; i < n; ++i) {
      // Each child receives the same insets, and every side keeps the smallest value seen.
      // Example: parent left 40, children reporting 40 and 0, gives left 0.
      WindowInsetsCompat childInsets = ViewCompat.b(viewPager.getChildAt(i), windowInsetsCompat2);
      ((Rect)payload).left = Math.min(childInsets.b(), ((Rect)payload).left);
      ((Rect)payload).top = Math.min(childInsets.d(), ((Rect)payload).top);
      ((Rect)payload).right = Math.min(childInsets.c(), ((Rect)payload).right);
      ((Rect)payload).bottom = Math.min(childInsets.a(), ((Rect)payload).bottom);
    }
    // The result is rebuilt from the dispatched insets with the minimum sides passed to the
    // builder.
    WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(windowInsetsCompat2);
    Insets insets = Insets.b(((Rect)payload).left, ((Rect)payload).top, ((Rect)payload).right, ((Rect)payload).bottom);
    U_2 u_2 = builder.a;
    u_2.g(insets);
    return u_2.b();
  }

  /**
   * Success handler; payload and extra carry the per-kind context set when this object was
   * registered.
   */
  @Override
  public void onSuccess(Object object) {
    switch (this.kind) {
      case 2:
        SurfaceOutput surfaceOutput = (SurfaceOutput)object;
        // getClass throws a NullPointerException for a null output before it reaches the
        // processor; a ProcessingException from the processor is logged, not rethrown.
        surfaceOutput.getClass();
        try {
          ((SurfaceProcessorNode)this.extra).a.b(surfaceOutput);
          break;
        } catch (ProcessingException processingException) {
          Logger.d("SurfaceProcessorNode", "Failed to send SurfaceOutput to SurfaceProcessor.", processingException);
        }
        break;
      case 3:
        SurfaceOutput surfaceOutput_2 = (SurfaceOutput)object;
        surfaceOutput_2.getClass();
        try {
          ((DualSurfaceProcessorNode)this.extra).a.b(surfaceOutput_2);
          break;
        } catch (ProcessingException processingException_2) {
          Logger.d("DualSurfaceProcessorNode", "Failed to send SurfaceOutput to SurfaceProcessor.", processingException_2);
        }
        break;
      case 6:
        Encoder encoder = (Encoder)object;
        Logger.a("Recorder", "VideoEncoder is created. " + encoder);
        // A null encoder ends handling with only the log line.
        if (encoder == null) break;

        RecorderSession session_a = ((SetupRetryState)this.extra).recorder.a0;
        RecorderSession session_b = (RecorderSession)this.payload;
        boolean startEncoderOnly = false;
        androidx.camera.video.j_2 recordingToStart = null;
        // The callback must belong to the recorder's current session, and the recorder must not
        // already have an encoder; either check failing throws.
        androidx.core.util.Preconditions.f(null, session_a == session_b);
        androidx.core.util.Preconditions.f(null, ((SetupRetryState)this.extra).recorder.E == null);
        Recorder recorder2 = ((SetupRetryState)this.extra).recorder;
        recorder2.E = session_b.encoder;
        VideoEncoderInfo videoEncoderInfo = (VideoEncoderInfo) recorder2.E.d();
        videoEncoderInfo.c();
        recorder2.E.g();
        Surface surface = null;
        // The surface is taken only from a READY session; otherwise null is set as the recorder's
        // surface.
        if (session_b.state == SessionState.READY) {
          surface = session_b.surface;
        }
        recorder2.A = surface;
        recorder2.A(surface);
        ExecutorCallback executor2 = recorder2.e;
        SessionListener listener = new SessionListener(recorder2);
        session_b.executor = executor2;
        session_b.listener = listener;
        // The termination future gets a callback on the recorder executor, so the recorder learns
        // when this session ends.
        Futures.a(Futures.f(session_b.terminationFuture), new androidx.camera.video.h_2(recorder2, session_b), executor2);
        Recorder recorder = ((SetupRetryState)this.extra).recorder;
        QueuedRecording queued = null;
        boolean paused = false;
        int finalizeError = 0;
        synchronized (recorder.h) {
          // Under the recorder lock only a decision is made. 0 goes to IDLING. 1 and 2 start the
          // pending recording unless one is active, or finalize the queued one with code 4 if the
          // source is inactive. 4 and 5 restart only the encoder for a persistent recording. 6 is
          // valid only while waiting for a new surface. 8 is logged, and 3 or 7 assert.
          int ordinal = recorder.j.ordinal();
          switch (ordinal) {
            case 0:
              recorder.B(RecorderState.IDLING);
              break;
            case 1:
            case 2:
              paused = ordinal == 2;
              if (recorder.m != null) {
                break;
              }
              if (recorder.X == VideoOutput.SourceState.INACTIVE) {
                queued = recorder.n;
                recorder.n = null;
                recorder.w();
                int capabilitiesSource = Recorder.VIDEO_CAPABILITIES_SOURCE_CAMCORDER_PROFILE;
                finalizeError = 4;
                break;
              }
              recordingToStart = recorder.p(recorder.j);
              break;
            case 3:
            case 7:
              throw new AssertionError("Incorrectly invoke onConfigured() in state " + recorder.j);
            case 4:
            case 5:
              paused = ordinal == 5;
              androidx.core.util.Preconditions.f("Unexpectedly invoke onConfigured() when there's a non-persistent in-progress recording", recorder.p != null && recorder.p.isPersistent());
              startEncoderOnly = true;
              break;
            case 6:
              if (!recorder.i) {
                throw new AssertionError("Unexpectedly invoke onConfigured() in a STOPPING state when it's not waiting for a new surface.");
              }
              break;
            case 8:
              Logger.c("Recorder", "onConfigured() was invoked when the Recorder had encountered error");
              break;
            default:
              break;
          }
        }
        // The chosen action runs outside the lock, at most one of them, checked in this order;
        // paused starts the encoder and then pauses it.
        if (startEncoderOnly) {
          recorder.H(recorder.p, true);
          recorder.E.start();
          if (paused) {
            recorder.E.b();
          }
        } else if (recordingToStart != null) {
          recorder.F(recordingToStart, paused);
        } else if (queued != null) {
          recorder.j(queued, finalizeError);
        }
        break;
      case 7:
        ((androidx.camera.video.internal.encoder.d_2)this.extra).k.n.remove((EncodedDataImpl)this.payload);
        break;
      case 16:
        // The surface and its texture are released once the future completes; failure in the same
        // kind throws instead.
        object = (Void)object;
        ((Surface)this.payload).release();
        ((SurfaceTexture)this.extra).release();
        break;
      case 20:
        // Success needs no work here; only failure clears the current request.
        break;
      default:
        ((TakePictureManager)this.extra).b.c();
        break;
    }
  }

  /**
   * Turns the fetched site-key configuration into a Recaptcha client task. A failed fetch becomes
   * a failed task carrying the exception's message. If zzah.zzc returns true for the value, the
   * error names the tenant in payload. An invalid key format fails with the raw value. On success
   * the result is stored in zzbu.b, and the client task is cached under the tenant and returned.
   */
  @Override
  public Object then(Task task) throws ApiException, RecaptchaException {
    if (!task.isSuccessful()) {
      Exception e = task.getException();
      com.google.android.gms.common.internal.Preconditions.i(e);
      String message = e.getMessage();
      com.google.android.gms.common.internal.Preconditions.i(message);
      return Tasks.forException(new zzbr(message));
    }
    zzafn zzafn = (zzafn)task.getResult();
    String zza = zzafn.zza();
    String str = (String)payload;
    if (zzah.zzc(zza)) {
      String message = kotlinx.coroutines.flow.a_2.g("No Recaptcha Enterprise siteKey configured for tenant/project ", str);
      return Tasks.forException(new zzbr(message));
    }
    // The site key is the last of four '/'-separated parts.
    List<String> matcher = zzac.zza('/').zza((CharSequence)zza);
    // For p0/p1/p2/p3 the key is p3; three or five parts give null and the invalid-format error
    // below.
    String key = matcher.size() != 4 ? null : matcher.get(3);
    if (TextUtils.isEmpty((CharSequence)key)) {
      String concat = kotlinx.coroutines.flow.a_2.g("Invalid siteKey format ", zza);
      return Tasks.forException(new Exception(concat));
    }
    if (Log.isLoggable("RecaptchaHandler", Log.INFO)) {
      Log.i("RecaptchaHandler", "Successfully obtained site key for tenant " + str);
    }
    zzbu zzbu = (zzbu)extra;
    zzbu.b = zzafn;
    RecaptchaClientFactory clientFactory = zzbu.e;
    FirebaseApp firebaseApp = zzbu.c;
    firebaseApp.a();
    Application mApplication = (Application)firebaseApp.a;
    clientFactory.getClass();
    // The client is created from the FirebaseApp's Application together with the parsed key.
    Task<RecaptchaTasksClient> task2 = Recaptcha.getTasksClient(mApplication, key);
    (zzbu.a).put(str, task2);
    return task2;
  }

  @Override
  public void a(boolean success, String str) {
    if (success) {
      al.c("[UserInfo] Successfully uploaded user info.");
      long currentTimeMillis = System.currentTimeMillis();
      for (UserInfoBean bean : (List<UserInfoBean>) payload) {
        bean.f = currentTimeMillis;
        com.tencent.bugly.proguard.r_2.a((com.tencent.bugly.proguard.r_2) extra, bean, true);
      }
    }
  }

  @Override
  public String toString() {
    switch (this.kind) {
      default: {
        return super.toString();
      }
      case 10: {
        SolverVariable solverVariable = (SolverVariable) payload;
        String s = "[ ";
        if (solverVariable != null) {
          for (int i = 0; i < 9; ++i) {
            s = StringBuilders.of(s).append(((SolverVariable) payload).h[i]).append(" ").toString();
          }
        }
        return StringBuilders.concat(s, "] ").append((SolverVariable) payload).toString();
      }
      case 23: {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        boolean modified = false;
        LinkedEntry head = (LinkedEntry) extra;

        // Walks from the most recent entry to the least, printing each key with its value count,
        // e.g. "GroupedLinkedMap( {k1:2}, {k2:0} )"; an empty map prints "GroupedLinkedMap(  )".
        for (LinkedEntry cur = head.next; !cur.equals(head); cur = cur.next) {
          modified = true;
          sb.append('{');
          sb.append(cur.key);
          sb.append(':');
          ArrayList list = cur.values;
          sb.append(list != null ? list.size() : 0);
          sb.append("}, ");
        }

        // Drop the trailing ", ".
        if (modified) {
          sb.delete(sb.length() - 2, sb.length());
        }

        return sb.append(" )").toString();
      }
    }
  }

  /**
   * Kind 23 builds the grouped map with a sentinel head whose key is null; any other kind builds
   * the keyed lock table with an empty pool.
   */
  public TypedCallback(int kind) {
    this.kind = kind;
    switch (kind) {
      case 23:
        extra = new LinkedEntry(null);
        payload = new HashMap<>();
        return;
      default:
        payload = new HashMap<>();
        extra = new LockPool(0);
        return;
    }
  }

  /**
   * Kind 17 backs captureBurst2 and setRepeating.
   */
  public TypedCallback(CameraCaptureSession session, SessionHandler handler) {
    this.kind = 17;
    payload = session;
    extra = handler;
  }

  public TypedCallback(Handler handler) {
    this.kind = 18;
    payload = new HashMap<>();
    extra = handler;
  }

  /**
   * Builds parallel arrays of colors and stop positions; positions must be at least as long as
   * colors, and a null element throws while unboxing.
   */
  public TypedCallback(ArrayList colors, ArrayList positions) {
    this.kind = 19;
    int size = colors.size();
    payload = new int[size];
    extra = new float[size];
    for (int i = 0; i < size; i++) {
      ((int[]) payload)[i] = (Integer) colors.get(i);
      ((float[]) extra)[i] = (Float) positions.get(i);
    }
  }

  /**
   * Two stops, at 0 and 1.
   */
  public TypedCallback(int startColor, int endColor) {
    this.kind = 19;
    payload = new int[]{startColor, endColor};
    extra = new float[]{0.0F, 1.0F};
  }

  /**
   * Three stops, at 0, 0.5 and 1.
   */
  public TypedCallback(int startColor, int centerColor, int endColor) {
    this.kind = 19;
    payload = new int[]{startColor, centerColor, endColor};
    extra = new float[]{0.0F, 0.5F, 1.0F};
  }

  /**
   * Attaches one watcher and the tracking editable factory when constructed, so each instance adds
   * its watcher exactly once.
   */
  public TypedCallback(EditText editText) {
    this.kind = 5;
    payload = editText;
    extra = new EditTextWatcher(editText);
    editText.addTextChangedListener((TextWatcher) extra);
    editText.setEditableFactory(TrackingEditableFactory.getInstance());
  }

  /**
   * Kind 11 backs onApplyWindowInsets; the Rect is allocated once and reused.
   */
  public TypedCallback(ViewPager viewPager) {
    this.kind = 11;
    extra = viewPager;
    payload = new Rect();
  }

  /**
   * Kind 15 keeps only the owner; payload starts null.
   */
  public TypedCallback(androidx.camera.camera2.internal.b_2 owner) {
    this.kind = 15;
    extra = owner;
    payload = null;
  }
}
