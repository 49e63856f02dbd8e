/*
 * Closes the given drawer, suspending until DrawerState.close returns.
 */
package app.animation

import androidx.compose.material3.DrawerState

suspend fun closeDrawerSuspend(drawerState: DrawerState) {
    drawerState.close()
}
