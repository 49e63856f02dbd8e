/*
 * Reacts to sign-in screen events on SignInActivity, and id picks the kind of event: 0 is a
 * sign-in response, 1 a loading flag, 2 a network error and any other value a response to show in
 * an email verification sheet. The argument is cast to the type that id expects, so a wrong
 * pairing throws ClassCastException.
 */
package app.signin

import android.content.Intent
import android.view.View
import app.chat.CodeBlockVisibilityHandler
import app.chat2.MultiActionLambda
import app.verify.dialog.EmailVerifyBindingInflater
import com.lee.composeease.MainActivity
import com.lee.composeease.ui.base.CommonBindingBottomSheetDialog
import com.lee.composeease.ui.local.TokenManager
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.signin.SignInActivity
import com.lee.composeease.ui.user.entity.SignInResponse
import com.lee.kt.leeutils.extensions.showToast
import com.lee.kt.leeutils.result.NetWorkResult

class SignInResultHandler(
    private val activity: SignInActivity,
    private val id: Int
) : (Any) -> Unit {

    override fun invoke(res: Any) {
        when (id) {
            0 -> {
                val response = res as SignInResponse
                // A response with verify set goes to emailLoginResult, and sign-in does not finish
                // here.
                if (response.verify != null) {
                    activity.viewModel.emailLoginResult.value = response
                } else {
                    activity.showToast("登录成功")
                    UserManager.saveUser(response.user?.user)
                    // A missing token is saved as an empty string rather than skipped.
                    val accessToken = response.user?.accessToken ?: ""
                    val refreshToken = response.user?.refreshToken ?: ""
                    TokenManager.saveTokens(accessToken, refreshToken)
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                    // Finishing removes the sign-in screen from the back stack, so Back from
                    // MainActivity does not return here.
                    activity.finish()
                }
            }

            1 -> {
                val loading = res as Boolean
                if (loading) {
                    val loadingOverlay = activity.binding.loadingOverlay
                    // Alpha is set to 1 each time the overlay is shown, so it appears opaque
                    // whatever alpha it had before.
                    loadingOverlay.alpha = 1f
                    loadingOverlay.visibility = View.VISIBLE
                } else {
                    val loadingOverlay = activity.binding.loadingOverlay
                    loadingOverlay.visibility = View.GONE
                }
            }

            2 -> {
                val error = res as NetWorkResult.Error
                val message = error.msgForToast
                if (message != null) {
                    activity.showToast(message)
                } else {
                    // This fallback toast is shown when the error carries no message for a toast.
                    activity.showToast("错误，请稍后再试")
                }
            }

            else -> {
                val response = res as SignInResponse
                // The open sheet is dismissed before its reference is replaced, so an old sheet is
                // not left on screen untracked.
                activity.bottomSheetDialog?.dismiss()
                val emailVerifyHelper = activity.emailVerifyHelper.value
                val onEnd = MultiActionLambda(activity, response, 4)
                activity.bottomSheetDialog = CommonBindingBottomSheetDialog(
                    activity,
                    EmailVerifyBindingInflater,
                    CodeBlockVisibilityHandler(onEnd, 1)
                )
                activity.bottomSheetDialog?.show()
            }
        }
    }
}
