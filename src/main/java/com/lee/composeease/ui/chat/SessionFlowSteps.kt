/*
 * Packages each stage of the two session flows as a suspend function object, so the stages can be
 * handed around where lambdas are expected. Their function types match the blocks that
 * kotlinx.coroutines takes for flow, onStart and catch, with the collector as the first parameter.
 * The request steps emit the response, the loading steps emit Loading, the error steps map a
 * Throwable to an Error, and the check steps re-collect an upstream flow through the checking
 * collector. Every step holds only what it was constructed with and forwards to one extension
 * function.
 */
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
class CreateSessionRequestStep(private val request: NewSessionRequest, private val service: ApiService) :
    suspend (FlowCollector<NetWorkResult<NewSessionResponse>>) -> Unit {
    // The request and service are fixed at construction, so each invocation calls
    // emitNewSessionResult again with the same request.
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<NewSessionResponse>>) =
        collector.emitNewSessionResult(request, service)
}

/**
 * This step has no state, so one instance can serve any number of flows.
 */
class CreateSessionLoadingStep : suspend (FlowCollector<NetWorkResult<NewSessionResponse>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<NewSessionResponse>>) =
        collector.emitNewSessionLoading()
}

class CreateSessionErrorStep :
    suspend (FlowCollector<NetWorkResult<NewSessionResponse>>, Throwable) -> Unit {
    /**
     * The Throwable comes from whatever invokes the step, and this step only forwards it to
     * emitNewSessionError.
     */
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<NewSessionResponse>>, error: Throwable) =
        collector.emitNewSessionError(error)
}

/**
 * The upstream flow is captured, and every invocation collects it anew into the given collector.
 */
class CreateSessionCheckStep(private val upstream: Flow<NetWorkResult<NewSessionResponse>>) :
    suspend (FlowCollector<NetWorkResult<NewSessionResponse>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<NewSessionResponse>>) =
        collector.collectNewSessionCheckedResults(upstream)
}

/** The steps of the session-list flow (FetchSessionsLambda): request, loading, error, checked result. */
class FetchSessionsRequestStep(private val viewModel: MainViewModel) :
    suspend (FlowCollector<NetWorkResult<Any?>>) -> Unit {
    /**
     * emitAllSessions reads viewModel.apiService on each invocation rather than when the step is
     * created.
     */
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<Any?>>) = collector.emitAllSessions(viewModel)
}

class FetchSessionsLoadingStep : suspend (FlowCollector<NetWorkResult<Any?>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<Any?>>) = collector.emitLoading()
}

class FetchSessionsErrorStep : suspend (FlowCollector<NetWorkResult<Any?>>, Throwable) -> Unit {
    /**
     * Through emitError, an HttpException keeps its status code and any other failure is reported
     * with code -1.
     */
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<Any?>>, error: Throwable) = collector.emitError(error)
}

class FetchSessionsCheckStep(private val upstream: Flow<NetWorkResult<Any?>>) : suspend (FlowCollector<NetWorkResult<Any?>>) -> Unit {
    /**
     * Each value from upstream passes through ResultCheckingCollector before it reaches the
     * collector.
     */
    override suspend fun invoke(collector: FlowCollector<NetWorkResult<Any?>>) = collector.collectChecked(upstream)
}
