/*
 * Opens the drawer, then clears the submitting flag even if opening fails or is cancelled.
 */
package app.animation

import androidx.compose.material3.DrawerState
import com.lee.composeease.MainActivity

suspend fun openDrawerThenClear(drawerState: DrawerState, activity: MainActivity) {

    val vm = activity.mainViewModel

    try {
        drawerState.open()
    } finally {

        vm.value.isSubmitting.value = false
    }
}
