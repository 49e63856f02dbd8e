/*
 * Turns a failure from the new-session call into an Error result, the same way emitErrorState
 * does, but typed to NewSessionResponse.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.HttpException

internal suspend fun FlowCollector<NetWorkResult<NewSessionResponse>>.emitNewSessionError(error: Throwable) {
    val errorResult =
        NetWorkResult.Error(
            exception = Exception(error),
            code = (error as? HttpException)?.code() ?: -1,
            msg = error.message,
        )
    emit(errorResult)
}
