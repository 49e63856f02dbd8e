/*
 * Runs the session-list request through the view model's apiService and emits the response,
 * without a check, as Success.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * @Desc 获取全部会话的查询 - 获取服务接口并调用
 */
internal suspend fun FlowCollector<NetWorkResult<Any?>>.emitAllSessions(viewModel: MainViewModel) {
    // The service is read on each call, so whichever instance the view model holds at that moment
    // is used.
    val service = viewModel.apiService
    // Exceptions from the service call are not caught here and reach the collector.
    emit(NetWorkResult.Success(service.getAllSessions()))
}
