/*
 * Wraps any thrown error in a NetWorkResult.Error and emits it, keeping the HTTP status code when
 * there is one.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.HttpException

/*
 * 将底层异常统一转换为 NetWorkResult.Error。
 */
internal suspend fun <T> FlowCollector<NetWorkResult<T>>.emitErrorState(error: Throwable) {
    val errorResult =
        NetWorkResult.Error(
            exception = Exception(error),
            code = (error as? HttpException)?.code() ?: -1,
            msg = error.message,
        )
    emit(errorResult)
}
