/*
 * Adapts an error callback for the sign-in screen: each value it receives is cast to
 * NetWorkResult.Error and set on the view model's eventLiveData.
 */
package app.signin

import com.lee.composeease.ui.signin.SignInViewModel
import com.lee.kt.leeutils.result.NetWorkResult

class ErrorForwarder(
    private val viewModel: SignInViewModel,
    private val id: Int
) : (Any) -> Unit {

    override fun invoke(error: Any) {
        when (id) {
            0 -> {
                viewModel.eventLiveData.value = error as NetWorkResult.Error
            }

            else -> {
                viewModel.eventLiveData.value = error as NetWorkResult.Error
            }
        }
    }
}
