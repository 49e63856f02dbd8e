package com.lee.net.flow

import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.dataOrNull
import com.lee.kt.leeutils.result.hasData
import com.lee.net.bean.BaseBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transform
import retrofit2.HttpException

/**
 * Emits Loading first, turns a [BaseBean] that is not OK into an error and maps exceptions to errors.
 */
inline fun <reified T> Flow<NetWorkResult<T>>.launchFlow(): Flow<NetWorkResult<T>> =
  transform<NetWorkResult<T>, NetWorkResult<T>> { result ->
    if (result.hasData) {
      val baseBean = result.dataOrNull
      // A non-OK BaseBean is replaced by an Error and is not emitted itself. Data of other types
      // passes through unchanged.
      if (baseBean is BaseBean<*> && !baseBean.isOK()) {
        emit(NetWorkResult.Error(code = baseBean.code, msg = baseBean.msg, msgForDev = baseBean.msgForDev, msgForToast = baseBean.msgForToast))
        return@transform
      }
    }
    emit(result)
  }.onStart {
    // Emitted before the upstream starts, so collectors always see Loading first.
    emit(NetWorkResult.Loading)
  }.catch { throwable ->
    val exception = Exception(throwable)
    // Only HTTP failures carry a status code. Every other failure, including a thrown BaseBean
    // parse, reports -1.
    emit(NetWorkResult.Error(exception = exception, code = (if (throwable is HttpException) throwable.code() else -1), msg = throwable.message))
  }

/**
 * Same as [launchFlow] but without the Loading state.
 */
inline fun <reified T> Flow<NetWorkResult<T>>.launchFlowNoLoading(): Flow<NetWorkResult<T>> =
  transform<NetWorkResult<T>, NetWorkResult<T>> { result ->
    if (result.hasData) {
      val baseBean = result.dataOrNull
      if (baseBean is BaseBean<*> && !baseBean.isOK()) {
        emit(NetWorkResult.Error(code = baseBean.code, msg = baseBean.msg, msgForDev = baseBean.msgForDev, msgForToast = baseBean.msgForToast))
        return@transform
      }
    }
    emit(result)
  }.onStart {
    // no loading state is emitted
  }.catch { throwable ->
    val exception = Exception(throwable)
    emit(NetWorkResult.Error(exception = exception, code = (if (throwable is HttpException) throwable.code() else -1), msg = throwable.message))
  }

/**
 * Runs [block] with [param] and emits its result as a success.
 */
inline fun <P, reified T> launchFlowWithParam(param: P, crossinline block: suspend (P) -> T): Flow<NetWorkResult<T>> =
  flow {
    // block runs on each collection, not when the flow is created. Its exceptions reach the catch
    // in launchFlow.
    emit(NetWorkResult.Success(block(param)))
  }
