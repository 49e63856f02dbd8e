/*
 * Forwards every touch on the camera view to the activity's gesture detector, and stops the
 * recording when a finger lifts while recording.
 */
package app.camera2

import android.view.MotionEvent
import android.view.View
import com.lee.composeease.ui.camera.CameraActivity

internal class CameraTouchListener(
    private val activity: CameraActivity
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        activity.gestureDetector?.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP && activity.isRecording) {
            activity.stopRecording()
        }
        // Returning true consumes the event, so the view keeps receiving the rest of the gesture,
        // including the ACTION_UP that ends recording.
        return true
    }
}
