/*
 * Maps each sign-in network result onto SignInViewModel state: the loading flag, loginResult on
 * success and eventLiveData for errors, via ErrorForwarder with id 0.
 */
package app.signin

import com.lee.composeease.ui.net.CommonResponse
import com.lee.composeease.ui.signin.SignInViewModel
import com.lee.composeease.ui.user.entity.SignInResponse
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.onError
import kotlinx.coroutines.flow.FlowCollector

class ResultCollector(
    private val viewModel: SignInViewModel
) : FlowCollector<NetWorkResult<*>> {

    override suspend fun emit(result: NetWorkResult<*>) {
        // The flag is set on every result, so Success or Error turns off the overlay that Loading
        // turned on.
        viewModel.loadingLiveData.value = result is NetWorkResult.Loading

        if (result is NetWorkResult.Success) {
            (result.data as CommonResponse<*>).data?.let {
                viewModel.loginResult.value = it as SignInResponse
            }
        }

        result.onError(ErrorForwarder(viewModel, 0))
    }
}
