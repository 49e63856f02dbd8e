/*
 * Calls the new-session endpoint and emits the raw response as Success, leaving the BaseBean check
 * to emitNewSessionCheckedResult.
 */
package com.lee.composeease.ui.chat

import com.lee.composeease.ui.chat.entity.NewSessionRequest
import com.lee.composeease.ui.net.ApiService
import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector

/*
 * 调用新建会话接口并返回封装好的 NetWorkResult。
 * 在这个阶段还未做 BaseBean.isOK 的进一步校验，仅将原始响应推入流程。
 */
internal suspend fun FlowCollector<NetWorkResult<NewSessionResponse>>.emitNewSessionResult(
    request: NewSessionRequest,
    service: ApiService,
) {
    // If this call throws, the exception goes up to the caller and nothing is emitted.
    val response = service.fetchNewChatSession(request)
    emit(NetWorkResult.Success(response))
}
