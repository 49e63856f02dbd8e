/*
 * Emits a single Loading result into a collector of NetWorkResult<Any?>.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * @Desc 获取全部会话的查询 - 发射 Loading 状态
 */
internal suspend fun FlowCollector<NetWorkResult<Any?>>.emitLoading() {
    emit(NetWorkResult.Loading)
}
