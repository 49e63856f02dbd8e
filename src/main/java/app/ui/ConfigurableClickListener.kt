/*
 * Routes a click to one of three handlers chosen by kind, casting the two captured objects to what
 * that branch needs. Kind 0 updates tab selection on a BottomBar. Kind 1 checks the sign-in fields
 * and launches an email login in the view model's scope. Any other kind runs a wrapped listener
 * and then dismisses a Snackbar. Captured objects of the wrong type make the casts throw
 * ClassCastException.
 */
package app.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import com.google.android.material.snackbar.Snackbar
import com.lee.bottom.layout.bottom.BottomBar
import com.lee.bottom.layout.bottom.BottomBarItem
import com.lee.composeease.databinding.ActivitySigninBinding
import com.lee.composeease.ui.signin.SignInActivity
import com.lee.kt.leeutils.extensions.showToast
import app.signin.LoginWithEmailFlow
import kotlinx.coroutines.launch

// Dispatches on kind to one of several captured click actions.
class ConfigurableClickListener(val first: Any?, val second: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val host = first as BottomBar
                val item = second as BottomBarItem
                // Without a registered selection listener the click changes no selection state.
                if (host.tabSelectedListener != null) {
                    val config = item.config
                    config.javaClass
                    val position = item.itemPosition
                    // A click on the current tab takes the reselect path. If that item is not
                    // marked selected, it is first selected and reported with old and new
                    // positions equal.
                    if (host.currentPosition == position) {
                        if (!item.isSelected) {
                            host.lastClickTime = 0L
                            item.isSelected = true
                            host.tabSelectedListener?.onTabSelected(position, host.currentPosition)
                        }
                        host.tabSelectedListener?.onTabReselected(position)
                        // Two clicks within 2000 ms count as a double click, otherwise the time
                        // opens a new window. A click at 10000 then one at 11500 gives 1500, which
                        // fires onTabDoubleClicked. The time is not reset afterwards, so a third
                        // click within 2000 ms of the first fires again.
                        if (System.currentTimeMillis() - host.lastClickTime > 2000L) {
                            host.lastClickTime = System.currentTimeMillis()
                        } else {
                            host.tabDoubleClickListener?.onTabDoubleClicked(position)
                        }
                    } else {
                        // Switching tabs resets the double-click window. onTabSelected runs before
                        // currentPosition changes, so its second argument is the old position, and
                        // the old item is deselected by index before the position moves.
                        host.lastClickTime = 0L
                        host.tabSelectedListener?.onTabSelected(position, host.currentPosition)
                        item.isSelected = true
                        host.tabSelectedListener?.onTabUnselected(host.currentPosition)
                        val previous = host.items[host.currentPosition]
                        previous.isSelected = false
                        host.currentPosition = position
                    }
                }
            }
            1 -> {
                val binding = first as ActivitySigninBinding
                val activity = second as SignInActivity
                // Either field empty shows a toast and stops, but whitespace-only input passes
                // this check.
                if (binding.emailInput.text.toString().length == 0 || binding.passwordInput.text.toString().length == 0) {
                    activity.showToast("不能为空！")
                } else {
                    val viewModel = activity.viewModel
                    val email = binding.emailInput.text.toString()
                    val password = binding.passwordInput.text.toString()
                    // The login collection runs as a coroutine bound to the view model's lifetime,
                    // so it is cancelled when the view model is cleared.
                    viewModel.viewModelScope.launch(
                        block = { LoginWithEmailFlow(email, password, null, null, false, viewModel).collectLogin() })
                }
            }
            else -> {
                val snackbar = first as Snackbar
                val inner = second as View.OnClickListener
                // The wrapped listener runs before the snackbar is dismissed.
                inner.onClick(view); snackbar.dismiss()
            }
        }
    }
}
