/*
 * Sits between a flow and its downstream collector: a result whose data is a BaseBean with isOK()
 * false is replaced by an Error copying msg, code, msgForDev and msgForToast; other results pass
 * unchanged.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.getDataOrNull
import com.lee.kt.leeutils.result.hasData
import com.lee.net.bean.BaseBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * @Desc 包装的 FlowCollector，检查结果数据中的 BaseBean，未成功时转为 Error 发射
 */
internal class ResultCheckingCollector<T>(
    private val downstream: FlowCollector<NetWorkResult<T>>,
) : FlowCollector<NetWorkResult<T>> {
    override suspend fun emit(value: NetWorkResult<T>) {
        if (value.hasData) {
            val data = value.getDataOrNull()
            if (data is BaseBean<*> && !data.isOK()) {
                downstream.emit(NetWorkResult.Error(msg = data.msg, code = data.code, msgForDev = data.msgForDev, msgForToast = data.msgForToast))
                // Stop here so the failed result is not emitted too.
                return
            }
        }
        downstream.emit(value)
    }
}
