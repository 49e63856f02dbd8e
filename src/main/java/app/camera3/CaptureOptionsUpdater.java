package app.camera3;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.CameraControl;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import dispatch.SwitchRunnable;
import unnamed.SwitchCallbackDispatcher;

public final class CaptureOptionsUpdater implements Runnable {

    public final int action;
    public final Camera2CameraControl control;
    public final CallbackToFutureAdapter.Completer completer;

    public CaptureOptionsUpdater(Camera2CameraControl control, CallbackToFutureAdapter.Completer completer, int i) {
        this.action = i;
        this.control = control;
        this.completer = completer;
    }

    @Override
    public final void run() {
        // Both branches run the same steps, so the action value does not change what happens.
        switch (action) {
            case 0: {
                CallbackToFutureAdapter.Completer completer = this.completer;
                Camera2CameraControl control = this.control;

                // b is set before the old completer is dropped. It is cleared only when a is true;
                // otherwise it stays true.
                control.b = true;
                CameraControl.OperationCanceledException e = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.");
                // Only one completer is kept in g. A newer request always fails the older one with
                // the cancellation exception.
                CallbackToFutureAdapter.Completer r = control.g;
                if (r != null) {
                    r.d(e);
                    control.g = null;
                }

                control.g = completer;

                // Without a, the new completer just waits in g and nothing is started.
                if (control.a) {
                    Camera2CameraControlImpl i = control.c;
                    i.getClass();
                    final ListenableFuture future = Futures.f(CallbackToFutureAdapter.a(new SwitchCallbackDispatcher(i, 21)));
                    future.i(control.d, new SwitchRunnable(control, 12));

                    // b is reset right after the future is set up, without waiting for it to
                    // finish.
                    control.b = false;
                }
                break;
            }
            default: {
                CallbackToFutureAdapter.Completer completer = this.completer;
                Camera2CameraControl control = this.control;

                // Same steps as action 0.
                control.b = true;
                final CameraControl.OperationCanceledException e = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.");
                CallbackToFutureAdapter.Completer r = control.g;
                if (r != null) {
                    r.d(e);
                    control.g = null;
                }

                control.g = completer;

                if (control.a) {
                    Camera2CameraControlImpl i = control.c;
                    i.getClass();
                    final ListenableFuture future = Futures.f(CallbackToFutureAdapter.a(new SwitchCallbackDispatcher(i, 21)));
                    future.i(control.d, new SwitchRunnable(control, 12));

                    control.b = false;
                }
                break;
            }
        }
    }
}
