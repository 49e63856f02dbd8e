/*
 * Supplies one of two values for a CameraActivity, chosen by index: index 0 gives a DCIM directory
 * string ending in a slash, and any other index gives the system DisplayManager. The caller must
 * cast the Any result to the type its index yields.
 */
package app.camera2

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Environment
import com.lee.composeease.ui.camera.CameraActivity

internal class CameraSupplier(private val index: Int, private val activity: CameraActivity) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> {
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Environment.DIRECTORY_DCIM
                } else {
                    // Below Android Q the result is an absolute app-specific external path. From Q
                    // on it is only the relative directory name, giving "DCIM/".
                    activity.getExternalFilesDir(Environment.DIRECTORY_DCIM).toString()
                }) + "/"
            }
            else -> activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        }
    }
}
