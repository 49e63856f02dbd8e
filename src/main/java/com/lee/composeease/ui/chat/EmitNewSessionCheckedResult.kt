/*
 * Applies the same BaseBean business check as emitCheckedResult, but only for new-session
 * responses. A bean that is not OK becomes an Error with its code and messages, and every other
 * result passes through.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.getDataOrNull
import com.lee.kt.leeutils.result.hasData
import com.lee.net.bean.BaseBean
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetWorkResult<NewSessionResponse>>.emitNewSessionCheckedResult(
    result: NetWorkResult<NewSessionResponse>,
) {
    if (result.hasData()) {
        val data = result.getDataOrNull()
        // This is a runtime type check, so the branch runs only when the response object really is
        // a BaseBean.
        if (data is BaseBean<*>) {
            if (data.isOK()) {
                emit(result)
            } else {
                emit(
                    NetWorkResult.Error(
                        code = data.code,
                        msg = data.msg,
                        msgForDev = data.msgForDev,
                        msgForToast = data.msgForToast,
                    ),
                )
            }
        } else {
            emit(result)
        }
    } else {
        emit(result)
    }
}
