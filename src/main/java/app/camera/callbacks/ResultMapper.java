package app.camera.callbacks;

import android.hardware.camera2.TotalCaptureResult;

import androidx.arch.core.util.Function;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Logger;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.video.internal.encoder.InvalidConfigException;
import androidx.camera.video.internal.encoder.VideoEncoderConfig;
import androidx.camera.video.internal.encoder.VideoEncoderInfoImpl;
import androidx.camera.video.internal.workaround.VideoEncoderInfoWrapper;

import java.util.List;

import capture.CameraSessionHolder;
import capture.CaptureCallbackHolder;

/**
 * kind picks the mapping. Kinds 2, 3, 5, 6, 7 and above ignore the input value and return a
 * constant.
 */
public final class ResultMapper implements Function {
    public final int kind;

    public ResultMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object input) {
        switch (kind) {
            case 0:
                return new DefaultSurfaceProcessor((DynamicRange) input);
            case 1:
                VideoEncoderConfig videoEncoderConfig = (VideoEncoderConfig) input;
                // An invalid config maps to null instead of failing, so callers must accept a null
                // result.
                try {
                    return VideoEncoderInfoWrapper.k(VideoEncoderInfoImpl.k(videoEncoderConfig), null);
                } catch (InvalidConfigException e) {
                    Logger.i("VideoEncoderInfoImpl", "Unable to find a VideoEncoderInfoImpl", e);
                    return null;
                }
            case 2:
                Void v = (Void) input;
                return Boolean.TRUE;
            case 3:
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult) input;
                return null;
            case 4:
                // True if any element is Boolean.TRUE; an empty list gives false.
                return ((List) input).contains(Boolean.TRUE);
            case 5:
                TotalCaptureResult totalCaptureResult2 = (TotalCaptureResult) input;
                int sessionState = CameraSessionHolder.initialState;
                return Boolean.FALSE;
            case 6:
                TotalCaptureResult totalCaptureResult3 = (TotalCaptureResult) input;
                int callbackState = CaptureCallbackHolder.initialState;
                return Boolean.FALSE;
            case 7:
                List list = (List) input;
                return null;
            default:
                List list2 = (List) input;
                int errorCode = ImageCapture.ERROR_UNKNOWN;
                return null;
        }
    }
}
