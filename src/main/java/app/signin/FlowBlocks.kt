package app.signin

import com.lee.composeease.ui.net.ApiService
import com.lee.composeease.ui.user.entity.UserRequest
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.getDataOrNull
import com.lee.kt.leeutils.result.hasData
import com.lee.net.bean.BaseBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

/**
 * The backend sign-in call as a flow of one Success holding the whole response.
 */
fun apiBlock(request: UserRequest, apiService: ApiService): Flow<NetWorkResult<*>> =
    flow { emit(NetWorkResult.Success(apiService.signIn(request))) }

/**
 * Loading goes out before the request; every id starts alike.
 */
fun onStartBlock(id: Int): suspend FlowCollector<NetWorkResult<*>>.() -> Unit = {
    emit(NetWorkResult.Loading)
}

/**
 * A failed request becomes an Error: HttpException keeps its HTTP status, anything else gets -1.
 */
fun catchBlock(id: Int): suspend FlowCollector<NetWorkResult<*>>.(Throwable) -> Unit = {
    emit(
        NetWorkResult.Error(
            NetWorkResult.Error.Reason.Error,
            it.message,
            it,
            if (it is HttpException) it.code() else -1,
            Exception(it)
        )
    )
}

/**
 * Passes results on, except a response whose body is not OK, which becomes an Error carrying the
 * body's code and messages.
 */
fun resultFlowBlock(upstream: Flow<NetWorkResult<*>>): suspend FlowCollector<NetWorkResult<*>>.() -> Unit = {
    upstream.collect { result ->
        val data = if (result.hasData()) result.getDataOrNull() else null
        if (data is BaseBean<*> && !data.isOK()) {
            emit(
                NetWorkResult.Error(
                    NetWorkResult.Error.Reason.Error,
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
    }
}
