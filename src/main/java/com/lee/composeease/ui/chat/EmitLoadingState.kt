/*
 * Emits the single NetWorkResult.Loading state into a result collector of any data type.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.FlowCollector

/*
 * 发射加载状态，用于统一网络请求开始阶段的状态同步。
 */
internal suspend fun <T> FlowCollector<NetWorkResult<T>>.emitLoadingState() {
    emit(NetWorkResult.Loading)
}
