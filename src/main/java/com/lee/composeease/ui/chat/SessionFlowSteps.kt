package com.lee.composeease.ui.chat

import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.chat.entity.NewSessionRequest
import com.lee.composeease.ui.net.ApiService
import com.lee.composeease.ui.net.CommonResponse
import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The answer to a new-session request. */
typealias NewSessionResponse = CommonResponse<ChatSession>

/** The steps of the new-session flow (CreateSessionLambda): request, loading, error, checked result. */
class CreateSessionFlow1(private val request: NewSessionRequest, private val service: ApiService) :
    suspend (FlowCollector<NetWorkResult<NewSessionResponse>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<NewSessionResponse>>) =
        collector.emitNewSessionResult(request, service)
}

class CreateSessionFlow2(private val step: Int) : suspend (FlowCollector<NetWorkResult<NewSessionResponse>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<NewSessionResponse>>) =
        collector.emitNewSessionLoading()
}

class CreateSessionFlow3(private val step: Int) :
    suspend (FlowCollector<NetWorkResult<NewSessionResponse>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<NewSessionResponse>>, error: Throwable) =
        collector.emitNewSessionError(error)
}

class CreateSessionFlow4(private val upstream: Flow<NetWorkResult<NewSessionResponse>>) :
    suspend (FlowCollector<NetWorkResult<NewSessionResponse>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<NewSessionResponse>>) =
        collector.collectNewSessionCheckedResults(upstream)
}

/** The steps of the session-list flow (FetchSessionsLambda): request, loading, error, checked result. */
class FetchSessionsFlow1(private val unit: Unit, private val viewModel: MainViewModel) :
    suspend (FlowCollector<NetWorkResult<Any?>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<Any?>>) = collector.emitAllSessions(viewModel)
}

class FetchSessionsFlow2(private val step: Int) : suspend (FlowCollector<NetWorkResult<Any?>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<Any?>>) = collector.emitLoading()
}

class FetchSessionsFlow3(private val step: Int) : suspend (FlowCollector<NetWorkResult<Any?>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<Any?>>, error: Throwable) = collector.emitError(error)
}

class FetchSessionsFlow4(private val upstream: Flow<NetWorkResult<Any?>>) : suspend (FlowCollector<NetWorkResult<Any?>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<Any?>>) = collector.collectChecked(upstream)
}
