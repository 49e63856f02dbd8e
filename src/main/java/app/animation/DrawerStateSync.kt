/*
 * Logs the drawer's current value, then sets the view model's loading flag to true when the drawer
 * is open and false when it is closed.
 */
package app.animation

import android.util.Log
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import com.lee.composeease.MainActivity

suspend fun drawerStateSync(drawerState: DrawerState, activity: MainActivity) {
    Log.d("DDD===",drawerState.currentValue.name)


    if (drawerState.currentValue == DrawerValue.Open) {
        val vm = MainActivity.getMainViewModel(activity)
        vm.isLoading.value = true
    }

    if (drawerState.currentValue == DrawerValue.Closed) {
        val vm = MainActivity.getMainViewModel(activity)
        vm.isLoading.value = false
    }
}
