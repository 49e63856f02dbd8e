package app.camera.callbacks

import app.video.RecorderSession
import android.content.ContentValues
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.camera.core.Logger
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.impl.utils.TransformUtils
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.util.OutConfig
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.VideoRecordEvent
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo
import com.lee.composeease.databinding.ActivityCameraBinding
import com.lee.composeease.ui.camera.CameraActivity
import com.lee.composeease.ui.camera.CameraViewModel
import com.lee.composeease.ui.camera.MediaShotType
import kotlinx.coroutines.channels.Channel

/**
 * A Consumer shared across several callbacks; kind selects how target handles the accepted value.
 */
@Suppress("UNCHECKED_CAST")
class ResultConsumer(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Consumer<Any?> {

    override fun accept(p0: Any?) {
        when (kind) {
            0 -> {
                val info = p0 as SurfaceRequest.TransformationInfo
                for ((key, value) in (target as Map<*, *>).entries) {
                    val outConfig = key as OutConfig
                    // The rotation is the difference between the info and the output config,
                    // negated when the config is mirrored. For example, 90 - 270 = -180, and
                    // TransformUtils.h then normalizes that before the edge is updated.
                    var rotation = info.b() - outConfig.c()
                    if (outConfig.g()) {
                        rotation = -rotation
                    }
                    val normalized = TransformUtils.h(rotation)
                    val edge = value as SurfaceEdge
                    Threads.c(SurfaceEdgeUpdate(edge, normalized, -1))
                }
            }
            1 -> {
                (target as Recorder).J = p0 as Uri
            }
            2 -> {
                val uri = p0 as Uri
                // Uri.EMPTY means there is no MediaStore row. Otherwise clearing is_pending makes
                // the finished item visible.
                if (uri != Uri.EMPTY) {
                    val values = ContentValues()
                    values.put("is_pending", 0)
                    (target as MediaStoreOutputOptions).b.c.update(uri, values, null, null)
                }
            }

            3 -> {
                val result = p0 as SurfaceRequest.Result
                val session = target as RecorderSession
                Logger.a("VideoEncoderSession", "Surface can be closed: " + result.b().hashCode())
                val surface = result.b()
                // Only the currently active surface finishes the session. A surface from an
                // earlier request is released on its own, leaving the session untouched.
                if (surface === session.activeSurface) {
                    session.activeSurface = null
                    session.releasedCompleter.b(session.encoder)
                    session.releaseInternal()
                } else {
                    surface.release()
                }
            }
            4 -> {
                val event = p0 as VideoRecordEvent
                val activity = target as CameraActivity
                if (event is VideoRecordEvent.Start) {
                    val tvSnapHint = (activity.binding as ActivityCameraBinding).tvSnapHint
                    tvSnapHint.visibility = View.GONE
                    activity.recordingAnimator?.start()
                } else if (event is VideoRecordEvent.Finalize) {
                    // Error code 0 means success. On any other code the recording is closed and
                    // cleared before the failure handler runs. isRecording is reset in both cases.
                    if (event.c == 0) {
                        val output = event.b
                        val message = "Video capture succeeded: " + output.outputUri
                        val viewModel = activity.viewModel as CameraViewModel
                        val uri = output.outputUri
                        viewModel.shotType = MediaShotType.VIDEO
                        viewModel.mediaUri.j(uri)
                        Log.d("VisionActivity", message)
                    } else {
                        activity.recording?.close()
                        activity.recording = null
                        Log.e("VisionActivity", "Video capture ends with error: " + event.c)
                        activity.onRecordingFailed()
                    }
                    activity.isRecording = false
                }
            }

            5 -> {
                Logger.a("SurfaceViewImpl", "Safe to release surface.")
                (target as SurfaceHandler?)?.onSurfaceResult()
            }
            6 -> {
                (target as CallbackToFutureAdapter.Completer<Any?>).b(p0 as SurfaceRequest.Result)
            }
            else -> {
                (target as Channel<WindowLayoutInfo>).trySend(p0 as WindowLayoutInfo)
            }
        }
    }

}
