/*
 * Signs a user in through `apiService.signIn`, either from a Google or an email entry point, and
 * reports each stage of the call as a `NetWorkResult`. Each entry point launches a coroutine that
 * builds a cold flow: it emits `Loading`, then `Success` wrapping the response, or `Error` if the
 * call throws. A second flow re-labels a `BaseBean` body whose `isOK()` is false as an `Error`.
 * Every resulting value is passed to a new `ResultCollector` built with this view model. Both
 * methods run the same pipeline and differ only in how `signIn` is referenced.
 */
package com.lee.composeease.ui.signin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.signin.ResultCollector
import com.lee.composeease.ui.net.ApiService
import com.lee.composeease.ui.user.entity.SignInResponse
import com.lee.composeease.ui.user.entity.UserRequest
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.getDataOrNull
import com.lee.kt.leeutils.result.hasData
import com.lee.linguadance.base.BaseViewModel
import com.lee.net.bean.BaseBean
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import retrofit2.HttpException

class SignInViewModel:BaseViewModel() {


    companion object

    val loginResult = MutableLiveData<SignInResponse>()
    /**
     * Refers to the same object as `loginResult`, so a value posted to either one is seen by
     * observers of both.
     */
    val publicLoginResult : MutableLiveData<SignInResponse> = loginResult

    val emailLoginResult = MutableLiveData<SignInResponse>()
    /**
     * Same instance as `emailLoginResult`, in the same way as `publicLoginResult` above.
     */
    val publicEmailLoginResult : MutableLiveData<SignInResponse> = emailLoginResult

    val loadingLiveData = MutableLiveData<Boolean>()

    //谷歌登录
    fun loginWithGoogle(request: UserRequest) {
        // The coroutine is tied to `viewModelScope`, so an unfinished sign-in is cancelled when
        // the view model is cleared.
        viewModelScope.launch {
            // Nothing runs here until the wrapping flow collects `upstream`, so `signIn` is called
            // once per collection.
            val upstream = flow<NetWorkResult<*>> {
                emit(NetWorkResult.Success(apiService.signIn(request)))
            }.onStart {
                // `onStart` runs before the flow body, so collectors always receive `Loading`
                // before any `Success` or `Error`.
                emit(NetWorkResult.Loading)
            }.catch {
                // An HTTP failure keeps its status, e.g. a 401 response gives code 401. Any other
                // throwable, such as a connection error, gives -1, and the original is kept
                // wrapped in an `Exception`.
                emit(
                    NetWorkResult.Error(
                        null,
                        it.message,
                        null,
                        if (it is HttpException) it.code() else -1,
                        Exception(it)
                    )
                )
            }
            // A successful response whose body reports a failure is turned into an error
            flow<NetWorkResult<*>> {
                upstream.collect { result ->
                    if (result.hasData()) {
                        val data = result.getDataOrNull()
                        // For example, a `BaseBean` with `isOK()` false and code 1001 becomes
                        // `Error(code = 1001)` with its `msg`, `msgForDev` and `msgForToast`. The
                        // original `Success` is dropped.
                        if (data is BaseBean<*>) {
                            if (!data.isOK()) {
                                emit(
                                    NetWorkResult.Error(
                                        null,
                                        data.msg,
                                        null,
                                        data.code,
                                        null,
                                        data.msgForDev,
                                        data.msgForToast
                                    )
                                )
                            } else {
                                emit(result)
                            }
                        }else{
                            emit(result)
                        }
                    }else{
                        // `Loading` and `Error`, which have no data, pass through unchanged.
                        emit(result)
                    }
                }
            }.collect {
                // A fresh `ResultCollector` is created for every emitted value, including
                // `Loading`.
                ResultCollector(this@SignInViewModel).emit(it)
            }
        }
    }

    //邮箱登录
    fun loginWithEmail(request: UserRequest) {
        viewModelScope.launch {
            // The function reference is typed to return `Any?`, so the `Success` below holds the
            // body as an untyped value.
            val signIn: suspend (UserRequest) -> Any? = apiService::signIn
            val upstream = flow<NetWorkResult<*>> {
                emit(NetWorkResult.Success(signIn(request)))
            }.onStart {
                emit(NetWorkResult.Loading)
            }.catch {
                emit(
                    NetWorkResult.Error(
                        null,
                        it.message,
                        null,
                        if (it is HttpException) it.code() else -1,
                        Exception(it)
                    )
                )
            }
            // A successful response whose body reports a failure is turned into an error
            flow<NetWorkResult<*>> {
                // Applies the same rule as the Google path: a body that reports failure is turned
                // into `Error`, and everything else passes through.
                upstream.collect { result ->
                    if (result.hasData()) {
                        val data = result.getDataOrNull()
                        if (data is BaseBean<*>) {
                            if (!data.isOK()) {
                                emit(
                                    NetWorkResult.Error(
                                        null,
                                        data.msg,
                                        null,
                                        data.code,
                                        null,
                                        data.msgForDev,
                                        data.msgForToast
                                    )
                                )
                            } else {
                                emit(result)
                            }
                        }else{
                            emit(result)
                        }
                    }else{
                        emit(result)
                    }
                }
            }.collect {
                // Each value goes to its own `ResultCollector`, as in the Google path.
                ResultCollector(this@SignInViewModel).emit(it)
            }
        }
    }

}
