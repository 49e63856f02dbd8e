package app.camera3;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CaptureOptionsResolver implements CallbackToFutureAdapter.Resolver {

    // 0 resolves the add request, any other value the clear request
    public final int action;
    public final Camera2CameraControl control;

    public CaptureOptionsResolver(Camera2CameraControl control, int i) {
        this.action = i;
        this.control = control;
    }

    @Override
    public final Object b(CallbackToFutureAdapter.Completer completer) {
        switch (action) {
            case 0: {
                // getClass() only makes a null control throw here, before anything is queued.
                control.getClass();
                // The work is handed to control.d rather than run on the calling thread.
                control.d.execute(new CaptureOptionsUpdater(control, completer, 1));
                return "addCaptureRequestOptions";
            }
            default: {
                control.getClass();
                control.d.execute(new CaptureOptionsUpdater(control, completer, 0));
                return "clearCaptureRequestOptions";
            }
        }
    }
}
