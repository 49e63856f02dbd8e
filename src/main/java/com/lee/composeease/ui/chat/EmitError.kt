/*
 * Turns a failure into an Error result that carries the cause wrapped in a new Exception, an HTTP
 * status or -1, and the cause's message.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.HttpException

/**
 * @Desc 获取全部会话的查询 - 处理异常，并发射 Error 状态
 */
internal suspend fun FlowCollector<NetWorkResult<Any?>>.emitError(cause: Throwable) {
    val exception = Exception(cause)
    // Only HttpException carries a status code; any other failure reports -1.
    val code = when (cause) {
        is HttpException -> cause.code()
        else -> -1
    }
    // The msg field is null when the cause has no message, for example a bare IOException.
    emit(NetWorkResult.Error(exception = exception, code = code, msg = cause.message))
}
