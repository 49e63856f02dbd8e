/*
 * Folds five CameraX cleanup and completion callbacks into one Consumer, choosing the branch by
 * the kind fixed at construction. Each branch casts target and extra to the types it needs, so the
 * constructor arguments must match the kind: 0 takes a Surface and a SurfaceTexture, 1 and 2 take
 * a surface processor and its SurfaceOutput, 3 takes a Recorder and a completer, and any other
 * kind takes MediaStoreOutputOptions and a Context.
 */
package camera;

import video.ResultHandlerLambda;
import video.SourceState;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.Surface;

import androidx.camera.core.Logger;
import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.core.processing.util.GLUtils;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.Recorder;
import androidx.camera.video.internal.encoder.EncodeException;
import androidx.camera.video.internal.utils.OutputUtil;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Consumer;

public final class ResultConsumer implements Consumer {
    // Selects which of the callbacks below this consumer performs.
    public final int kind;
    public final Object target;
    public final Object extra;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                // The result value is not inspected; the surface and its texture are released
                // whatever the outcome.
                SurfaceRequest.Result result = (SurfaceRequest.Result) obj;
                ((Surface) this.target).release();
                ((SurfaceTexture) this.extra).release();
                break;
            }
            case 1: {
                SurfaceOutput.Event event = (SurfaceOutput.Event) obj;
                DefaultSurfaceProcessor processor = (DefaultSurfaceProcessor) this.target;
                SurfaceOutput abstractSurfaceOutput = (SurfaceOutput) this.extra;
                processor.getClass();
                abstractSurfaceOutput.close();
                // A null here means no surface was held in h for this output, so nothing else is
                // done.
                Surface surface = (Surface) processor.h.remove(abstractSurfaceOutput);
                if (surface != null) {
                    GLUtils.d(processor.a.a, true);
                    GLUtils.c(processor.a.c);
                    processor.a.i(surface, true);
                    break;
                }
                break;
            }
            case 2: {
                SurfaceOutput.Event event = (SurfaceOutput.Event) obj;
                DualSurfaceProcessor processor = (DualSurfaceProcessor) this.target;
                SurfaceOutput abstractSurfaceOutput = (SurfaceOutput) this.extra;
                // Same steps as kind 1, using this processor's own h and a fields.
                processor.getClass();
                abstractSurfaceOutput.close();
                Surface surface = (Surface) processor.h.remove(abstractSurfaceOutput);
                if (surface != null) {
                    GLUtils.d(processor.a.a, true);
                    GLUtils.c(processor.a.c);
                    processor.a.i(surface, true);
                    break;
                }
                break;
            }
            case 3: {
                Throwable error = (Throwable) obj;
                Recorder recorder = (Recorder) this.target;
                // Only the first error is acted on: once V holds an error, later calls fall
                // through without changing state or calling the completer again.
                if (recorder.V == null) {
                    // Encoder failures map to ERROR_ENCODER; any other throwable is treated as a
                    // source error.
                    if (error instanceof EncodeException) {
                        recorder.y(SourceState.ERROR_ENCODER);
                    } else {
                        recorder.y(SourceState.ERROR_SOURCE);
                    }
                    recorder.V = error;
                    recorder.I();
                    ((CallbackToFutureAdapter.Completer) this.extra).b(null);
                    break;
                }
                break;
            }
            default: {
                Uri uri = (Uri) obj;
                // Uri.EMPTY is ignored; otherwise the URI is turned into a file path and handed to
                // the media scanner, or logged and skipped when no path can be found.
                if (!uri.equals(Uri.EMPTY)) {
                    String path = OutputUtil.a(((MediaStoreOutputOptions) this.target).b.c, uri);
                    if (path != null) {
                        MediaScannerConnection.scanFile((Context) this.extra, new String[]{path}, null, new ResultHandlerLambda());
                        break;
                    } else {
                        Logger.a("Recorder", "Skipping media scanner scan. Unable to retrieve file path from URI: " + uri);
                        break;
                    }
                }
                break;
            }
        }
    }

    public ResultConsumer(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
    }
}
