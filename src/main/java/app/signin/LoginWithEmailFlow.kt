/*
 * Sends an email sign-in or email verification request and routes the outcome to ResultCollector.
 * collectLogin builds one UserRequest and picks the API call by isVerification. It wraps that
 * call's result as NetWorkResult.Success in a flow with start and catch handlers on
 * Dispatchers.IO, then collects an outer flow built from it.
 */
package app.signin

import com.lee.composeease.ui.signin.SignInViewModel
import com.lee.composeease.ui.user.entity.UserRequest
import com.lee.kt.leeutils.result.NetWorkResult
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
    private val safeCode: String?,
    private val verifyCode: String?,
    private val isVerification: Boolean,
    private val viewModel: SignInViewModel
) {
    suspend fun collectLogin() {
        val request = UserRequest.fromEmail(
            email = email,
            password = password,
            safeCode = safeCode,
            verificationCode = verifyCode
        )
        // Both member references fit suspend (UserRequest) -> Any?, so one flow body serves either
        // endpoint.
        val apiCall: suspend (UserRequest) -> Any? = if (isVerification) {
            viewModel.apiService::verifyEmail
        } else {
            viewModel.apiService::signIn
        }
        // The call runs on Dispatchers.IO via flowOn. A throw in the call becomes an Error that
        // ResultCollector hands on.
        val requestFlow = flow<NetWorkResult<*>> { emit(NetWorkResult.Success(apiCall(request))) }
            .onStart(onStartBlock(0))
            .catch(catchBlock(1))
            .flowOn(Dispatchers.IO)
        // collectLogin suspends until this outer flow completes.
        flow(resultFlowBlock(requestFlow))
            .collect(ResultCollector(viewModel))
    }
}
