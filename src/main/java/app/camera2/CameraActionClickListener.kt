/*
 * Handles the camera screen's action buttons through the activity's shared view model. Mode 0
 * discards the current capture. Any other mode wraps the captured Uri in a SnapShotMedia, passes
 * it to every callback registered for the camera result, and closes the activity.
 */
package app.camera2

import android.net.Uri
import android.view.View
import com.lee.composeease.ui.camera.CameraActivity
import com.lee.composeease.ui.camera.MediaShotType
import com.lee.composeease.ui.camera.SnapShotMedia
import com.lee.kt.leeutils.extensions.showToast
import com.lee.kt.leeutils.globalcallback.GlobalCallbackManager
import com.lee.kt.leeutils.globalcallback.IGlobalCallback

class CameraActionClickListener(private val activity: CameraActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            // Clearing both values resets the screen to an empty capture state; nothing is
            // delivered and the activity stays open.
            0 -> {
                activity.viewModel.run {
                    mediaLiveData.value = null
                    statusLiveData.value = null
                }
            }

            else -> {
                activity.viewModel.run {
                    // Video reads its Uri from statusLiveData and images from mediaLiveData. A
                    // stored value that is not a Uri throws ClassCastException, while an empty
                    // value or NONE gives null.
                    val shotMedia = when (shotType) {
                        MediaShotType.VIDEO -> {
                            statusLiveData.value?.let {
                                SnapShotMedia(shotType, it as Uri)
                            }
                        }

                        MediaShotType.IMAGE -> {
                            mediaLiveData.value?.let {
                                SnapShotMedia(shotType, it as Uri)
                            }
                        }

                        MediaShotType.NONE -> null
                    }
                    // Callbacks are looked up under the activity class name joined to the
                    // SnapShotMedia class name. With no such entry none run, but the activity
                    // still finishes.
                    shotMedia?.let { media ->
                        (GlobalCallbackManager.callbackMap[CameraActivity::class.java.name + SnapShotMedia::class.java.name]
                                as? ArrayDeque<IGlobalCallback<*>>)?.forEach {
                            it.onSnapShotTaken(media)
                        }
                        activity.finish()
                    } ?: activity.showToast("No picture yet!")
                }
            }
        }
    }
}
