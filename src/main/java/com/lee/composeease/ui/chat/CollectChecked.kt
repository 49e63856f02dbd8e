/*
 * Re-emits each source-flow result into this collector via ResultCheckingCollector, which turns a
 * BaseBean payload that is not OK into Error.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * @Desc 获取全部会话的查询 - 收集 flow，并把未成功的 BaseBean 结果转为 Error
 */
internal suspend fun <T> FlowCollector<NetWorkResult<T>>.collectChecked(
    flow: Flow<NetWorkResult<T>>,
) {
    flow.collect(ResultCheckingCollector(this))
}
