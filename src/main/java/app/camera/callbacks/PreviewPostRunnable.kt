package app.camera.callbacks

import androidx.camera.view.PreviewView
import com.lee.composeease.ui.camera.CameraActivity

/**
 * Posted on the preview once the camera permissions are granted: binds the camera to the preview.
 */
class PreviewPostRunnable(
    private val activity: CameraActivity,
    private val previewView: PreviewView,
    private val kind: Int,
) : Runnable {
    override fun run() = activity.bindCamera(false)
}
