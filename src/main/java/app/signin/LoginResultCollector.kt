/*
 * Applies each network result of a sign-in request to the view model: it sets the loading flag,
 * stores the parsed SignInResponse on success and passes errors to ErrorForwarder with id 1.
 */
package app.signin

import com.lee.composeease.ui.net.CommonResponse
import com.lee.composeease.ui.signin.SignInViewModel
import com.lee.composeease.ui.user.entity.SignInResponse
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.onError
import kotlinx.coroutines.flow.FlowCollector

class LoginResultCollector(
    private val viewModel: SignInViewModel
) : FlowCollector<NetWorkResult<*>> {

    override suspend fun emit(result: NetWorkResult<*>) {
        // The flag is true only for Loading; every other result clears it.
        viewModel.loadingLiveData.value = result is NetWorkResult.Loading

        if (result is NetWorkResult.Success) {
            (result.data as CommonResponse<*>).data?.let {
                viewModel.loginResult.value = it as SignInResponse
            }
        }

        result.onError(ErrorForwarder(viewModel, 1))
    }
}
