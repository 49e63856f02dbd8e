package app.animation

import androidx.compose.material3.DrawerState

/**
 * Suspends the caller until the drawer's close animation finishes.
 */
internal suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
