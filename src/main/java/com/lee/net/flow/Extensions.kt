/*
 * Bridges flows of NetWorkResult into LiveData and into plain collectors. launchLiveData is the
 * main path: it wraps a request flow with Loading, turns exceptions into Error, applies the
 * BaseBean code check and emits each result into a LiveData. launchLiveDataResult builds on it for
 * suspend requests and keeps only the payload. The as…LiveData and collect… helpers consume flows
 * that are already built, and unwrap BaseBean where the type carries one.
 */
package com.lee.net.flow

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.getDataOrNull
import com.lee.kt.leeutils.result.hasData
import com.lee.net.bean.BaseBean
import java.io.Serializable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import retrofit2.HttpException

/**
 * 把 Flow<NetWorkResult<T>> 转为 LiveData：成功时发射数据，失败时发射 null
 */
inline fun <reified T> Flow<NetWorkResult<T>>.asOriginalLiveData(): LiveData<T?> = liveData {
    // Results that are neither Success nor Error are skipped and emit nothing.
    collect {
        // Success data goes out as it is; for BaseBean<T> responses, asSucceededLiveData yields
        // the inner T instead.
        when (it) {
            is NetWorkResult.Success -> emit(it.data)
            is NetWorkResult.Error -> emit(null)
            else -> Unit
        }
    }
}

/**
 * 应答数据是 BaseBean<T>：成功时发射其中的 T，失败时发射 null
 */
inline fun <reified T> Flow<NetWorkResult<BaseBean<T>>>.asSucceededLiveData(): LiveData<T?> = liveData {
    collect {
        // Only the outer result is checked here. A Success whose BaseBean reports failure still
        // emits its inner data, unless onSucceedChecked ran upstream and turned it into Error.
        when (it) {
            is NetWorkResult.Success -> emit(it.data.data)
            is NetWorkResult.Error -> emit(null)
            else -> Unit
        }
    }
}

/**
 * 只消费有数据的结果，数据原样交给 block
 */
suspend inline fun <reified T> Flow<NetWorkResult<T>>.collectOriginalSucceeded(crossinline block: suspend (T?) -> Unit) {
    collect {
        // Results for which hasData is false are skipped silently, so block never hears of them.
        if (it.hasData()) {
            // 有数据，那么就返回这个数据
            block(it.getDataOrNull())
        }
    }
}

/**
 * 只消费有数据的结果，从 BaseBean<T> 中取出 T 交给 block
 */
suspend inline fun <reified T : Serializable> Flow<NetWorkResult<BaseBean<T>>>.collectSucceeded(crossinline block: suspend (T?) -> Unit) {
    collect {
        // Only the payload reaches block, not the BaseBean's code or messages. It is null when
        // either the result data or its data field is null.
        if (it.hasData()) {
            // 有数据，那么就返回这个数据
            block(it.getDataOrNull()?.data)
        }
    }
}

/**
 * 请求开始前发射 Loading，出错时转为 Error，应答码校验后发射到 LiveData
 */
inline fun <reified T> launchLiveData(crossinline requestBlock: () -> Flow<NetWorkResult<T>>): LiveData<NetWorkResult<T>> = liveData {
    // onStart emits Loading before the request runs, and catch turns any upstream exception into
    // Error, with code -1 for non-HTTP failures. onSucceedChecked comes last, so a successful
    // response whose BaseBean code is not OK still reaches observers as Error.
    requestBlock()
        .onStart { emit(NetWorkResult.Loading) }
        .catch { e ->
            emit(NetWorkResult.Error(msg = e.message, code = if (e is HttpException) e.code() else -1, exception = Exception(e)))
        }
        .onSucceedChecked()
        .collect(::emit)
}

/**
 * 请求直接返回 BaseBean<T>，结果 LiveData 只保留其中的 T，没有数据时为 null
 */
inline fun <reified T : Serializable> launchLiveDataResult(crossinline requestBlock: suspend () -> BaseBean<T>): LiveData<T?> =
    launchLiveData<BaseBean<T>> {
        // An exception thrown by requestBlock is raised inside this flow, so the catch in
        // launchLiveData converts it to Error.
        flow { emit(NetWorkResult.Success(requestBlock())) }
    }.map {
        // Any result for which hasData is false becomes null, so observers cannot tell that state
        // apart from a missing T.
        if (it.hasData()) {
            // This is also null when the BaseBean's own data field is null.
            it.getDataOrNull()?.data
        } else {
            null
        }
    }

/**
 * 开发约定的预置处理 : checkBizResponse
 * 应答数据是 BaseBean 且应答码不是成功时，转为 Error
 */
inline fun <reified T> Flow<NetWorkResult<T>>.onSucceedChecked(): Flow<NetWorkResult<T>> = flow {
    // Each upstream item produces exactly one downstream item, so order and count are kept.
    this@onSucceedChecked.collect { result ->
        if (result.hasData()) {
            // The BaseBean test runs on the value at runtime, so it applies whatever T is declared
            // as.
            val data = result.getDataOrNull()
            // The rejected BaseBean is replaced by an Error that carries only its code and
            // messages.
            if (data is BaseBean<*> && !data.isOK()) {
                // For example, a BaseBean whose isOK is false and whose code is 1001 comes out as
                // Error with code 1001 and no exception.
                val error = NetWorkResult.Error(msg = data.msg, code = data.code, msgForDev = data.msgForDev, msgForToast = data.msgForToast)
                emit(error)
            } else {
                emit(result)
            }
        } else {
            // Results for which hasData is false, including an Error from an earlier catch, pass
            // through untouched.
            emit(result)
        }
    }
}
