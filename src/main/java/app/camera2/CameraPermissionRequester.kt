/*
 * Asks for the camera-related runtime permissions and starts the preview once they are held.
 * requestPermissions suspends: it goes on at once when every permission is already granted, and
 * otherwise registers a fresh multiple-permission launcher on the activity's shared handler in
 * permissionMap and resumes with the user's answer. A granted result posts a PreviewPostRunnable
 * to the preview view, and a refusal shows the denied toast. Cancelling the calling coroutine
 * removes the activity's handler from permissionMap.
 */
package app.camera2

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.camera.callbacks.PreviewPostRunnable
import com.lee.composeease.ui.camera.CameraActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.ActivityPermissionHandler
import unnamed.permissionMap
import com.lee.kt.leeutils.extensions.showToast
import kotlin.coroutines.resume

class CameraPermissionRequester(val activity: CameraActivity) {
    suspend fun requestPermissions() {
        // The set depends on API level: from 35, only camera and microphone; at 33 and 34, the
        // media-read permissions as well; from 30 to 32, external-storage read; below 30, both
        // external-storage read and write.
        val permissions = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> { // Android 15 (API 35)
                arrayOf(
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                )
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> { // Android 14 (API 34)
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                )
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> { // Android 13 (API 33)
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                )
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> { // Android 11 (API 30)
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                )
            }

            else -> arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
        }
        // The dialog is skipped only when every listed permission is already granted. A single
        // missing one requests the whole array again.
        val result: Boolean =
            permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
                .let { granted ->
                    granted || suspendCancellableCoroutine { cont ->
                        val handler = permissionMap.getOrPut(activity) {
                            ActivityPermissionHandler(activity)
                        } as ActivityPermissionHandler
                        // Every request registers its own launcher under a unique key
                        val key = "permission_${System.currentTimeMillis()}"
                        // The request counts as granted only if every returned entry is true. An
                        // empty map (an interrupted request) is not granted.
                        val callback: (Map<String, Boolean>) -> Unit = { grants ->
                            cont.resume(grants.isNotEmpty() && grants.values.all { it })
                        }
                        val launcher = handler.activity.registerForActivityResult(
                            ActivityResultContracts.RequestMultiplePermissions()
                        ) { grants -> callback(grants) }
                        handler.launchers[key] = launcher
                        // The launcher is unregistered and dropped from the map when the activity
                        // is destroyed, so it does not outlive its activity.
                        handler.activity.lifecycle.addObserver(object : LifecycleEventObserver {
                            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                                if (event == Lifecycle.Event.ON_DESTROY) {
                                    handler.launchers.remove(key)?.unregister()
                                }
                            }
                        })
                        // Launch goes through the map entry just stored. The result arrives later
                        // in the callback, which resumes the coroutine.
                        handler.launchers[key]?.launch(permissions.toMutableList().toTypedArray())
                        // On cancellation the whole handler for this activity is removed from
                        // permissionMap, not just this request's launcher.
                        cont.invokeOnCancellation {
                            permissionMap.remove(activity)
                        }
                    }
                }
        if (result) {
            // Posting defers starting the preview to the view's message queue instead of running
            // it inside this call.
            activity.binding.previewCamera.run {
                post(
                    PreviewPostRunnable(
                        activity,
                        this,
                        22
                    )
                )
            }
        } else {
            Log.e("====", "没走")
            activity.showToast(activity.getString(com.lee.composeease.R.string.camera_permission_denied))
        }
    }
}
