/*
 * Runs one of two drawer actions as a no-argument callback. Both constructors take the same three
 * values, and only their order decides kind.
 */
package app.animation

import androidx.compose.material3.DrawerState
import androidx.lifecycle.viewModelScope
import app.chat2.CreateSessionLambda
import com.lee.composeease.MainActivity
import com.lee.composeease.signOut
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DrawerActionLambda : Function0<Unit> {
    val activity: MainActivity
    val scope: CoroutineScope
    val kind: Int
    val drawerState: DrawerState

    /**
     * Sets kind 1: create a session, then close the drawer.
     */
    constructor(
        mainActivity: MainActivity,
        scope: CoroutineScope,
        drawerState: DrawerState
    ) {
        kind = 1
        activity = mainActivity
        this.scope = scope
        this.drawerState = drawerState
    }

    /**
     * Sets kind 0: sign out on scope.
     */
    constructor(
        scope: CoroutineScope,
        drawerState: DrawerState,
        mainActivity: MainActivity
    ) {
        kind = 0
        activity = mainActivity
        this.scope = scope
        this.drawerState = drawerState
    }

    override fun invoke() {
            when (kind) {
                1 -> {
                        val vm = activity.mainViewModel.value

                        // Runs on the view model's scope with the IO dispatcher, so the drawer
                        // close below starts without waiting for it.
                        vm.viewModelScope.launch(Dispatchers.IO) {
                                CreateSessionLambda(vm)(this)
                            }
                        scope.launch { drawerState.close() }
                       }
                else -> scope.launch { signOut(drawerState, activity) }
            }
    }
}
