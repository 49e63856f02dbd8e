/*
 * Calls the API to create a new chat session and emits the returned value, wrapped in
 * NetWorkResult.Success, into the collecting flow.
 */
package com.lee.composeease.ui.chat

import com.lee.composeease.ui.chat.entity.NewSessionRequest
import com.lee.composeease.ui.net.ApiService
import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Any?>.fetchNewSession(request: NewSessionRequest,apiService: ApiService): Unit = emit(NetWorkResult.Success(apiService.fetchNewChatSession(request)))
