/*
 * Ties one ComponentActivity to a mutable map of multi-permission result launchers keyed by
 * string, on top of BasePermissionHandler.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher

/**
 * The permission requests of one activity (kept in [permissionMap]): their launchers by request key.
 */
class ActivityPermissionHandler(val activity: ComponentActivity) : BasePermissionHandler() {
    val launchers = mutableMapOf<String, ActivityResultLauncher<Array<String>>>()
}
