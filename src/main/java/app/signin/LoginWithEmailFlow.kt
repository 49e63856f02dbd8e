package app.signin

import com.lee.composeease.ui.signin.SignInViewModel
import com.lee.composeease.ui.user.entity.UserRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * 邮箱登录或邮箱验证请求的 Flow：按 [isVerification] 选择接口，结果交给 [ResultCollector] 收集。
 */
class LoginWithEmailFlow(
    private val email: String,
    private val password: String,
    private val code: String,
    private val name: String,
    private val isVerification: Boolean,
    private val viewModel: SignInViewModel
) {
    /**
     * Both calls take the same request, built from all four fields whichever endpoint is chosen.
     */
    suspend fun collectLogin() {
        val request = UserRequest.fromEmail(
            email = email,
            password = password,
            code = code,
            displayName = name
        )
        val apiCall: suspend (UserRequest) -> Any? = if (isVerification) {
            viewModel.apiService::verifyEmail
        } else {
            viewModel.apiService::signIn
        }
        // The call runs on Dispatchers.IO via flowOn. The empty catch ends the flow without an
        // emission, so ResultCollector receives nothing when the call throws.
        val requestFlow = flow { emit(apiCall(request)) }
            .onStart { }
            .catch { }
            .flowOn(Dispatchers.IO)
        flow { emitAll(requestFlow) }
            .collect(ResultCollector(viewModel))
    }
}
