/*
 * Captures a camera's sensor rotation and lens facing, then swaps a requested output size's width
 * and height when the image is turned a quarter turn relative to the target rotation.
 */
package camera;

import android.util.Rational;
import android.util.Size;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.utils.CameraOrientationUtil;

public final class TargetSizeResolver {
    public final int sensorOrientation;
    public final int lensFacing;
    public final Rational aspectRatio;
    public final boolean isLandscapeAspect;

    public TargetSizeResolver(CameraInfoInternal cameraInfo, Rational aspect) {
        this.sensorOrientation = cameraInfo.getSensorRotationDegrees();
        this.lensFacing = cameraInfo.getLensFacing();
        this.aspectRatio = aspect;
        boolean isLandscape = true;
        // A null aspect counts as landscape; 16/9 gives true, 9/16 gives false.
        if (aspect != null && aspect.getNumerator() < aspect.getDenominator()) {
            isLandscape = false;
        }
        this.isLandscapeAspect = isLandscape;
    }

    public final Size getRotatedSize(ImageOutputConfig config) {
        int targetRotation = config.getTargetRotation();
        Size resolution = config.getTargetResolution(null);
        if (resolution != null) {
            int targetRotationDegrees = CameraOrientationUtil.surfaceRotationToDegrees(targetRotation);
            boolean isOppositeFacing = true;
            // Only the back lens is passed as opposite-facing to the relative rotation
            // calculation.
            if (this.lensFacing != CameraSelector.LENS_FACING_BACK) {
                isOppositeFacing = false;
            }
            int rotationDegrees = CameraOrientationUtil.getRelativeImageRotation(targetRotationDegrees, this.sensorOrientation, isOppositeFacing);
            // For example, 640x480 at a relative rotation of 90 returns 480x640; 0 or 180 returns
            // the size unchanged, and a config without a target resolution returns null.
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                resolution = new Size(resolution.getHeight(), resolution.getWidth());
            }
        }
        return resolution;
    }
}
