/*
 * Handles the Uri produced after the camera records a video or captures an image: index 0 plays a
 * video, and any other index shows a still image. On a non-null Uri, both branches show the
 * result, move the activity's camera state to idle and reveal the close and select buttons. A null
 * Uri instead puts the state back to active.
 */
package app.camera2

import android.net.Uri
import android.view.View
import coil.Coil
import coil.request.ImageRequest
import com.lee.composeease.ui.camera.CameraActivity

internal class CameraUriHandler(
    private val index: Int,
    private val activity: CameraActivity,
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        when (index) {
            // The video view is made visible before the Uri is set, so playback appears in place
            // as soon as start is called.
            0 -> if (uri != null) with(activity.binding) {
                videoView.visibility = View.VISIBLE
                videoView.setVideoURI(uri)

                videoView.start()


                activity.setCameraStateIdle()
                closeImage.visibility = View.VISIBLE
                selectImage.visibility = View.VISIBLE
            } else activity.setCameraStateActive()
            else -> if (uri != null) with(activity.binding) {
                resultImage.visibility = View.VISIBLE

                val imageLoader = Coil.imageLoader(resultImage.context)
                val request = ImageRequest.Builder(resultImage.context)
                    .data(uri)
                    .target(resultImage)
                    .build()
                // enqueue loads asynchronously, so the idle state and the buttons below appear
                // before the image has finished loading into resultImage.
                imageLoader.enqueue(request)


                activity.setCameraStateIdle()
                closeImage.visibility = View.VISIBLE
                selectImage.visibility = View.VISIBLE
            } else activity.setCameraStateActive()
        }
    }
}
