/*
 * Re-checks a network result at the business level. When the result's data is a BaseBean that is
 * not OK, it becomes an Error carrying the bean's code and messages. Results with no data, or with
 * data of another type, pass through unchanged.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.getDataOrNull
import com.lee.kt.leeutils.result.hasData
import com.lee.net.bean.BaseBean
import kotlinx.coroutines.flow.FlowCollector

/*
 * 对参与校验的接口结果进行 BaseBean 级别的二次判定。
 * - 业务成功：直接发射原结果。
 * - 业务失败：将 code/msg/msgForDev/msgForToast 透传到 Error。
 * - 无数据或非 BaseBean 结果：按原样发射。
 */
internal suspend fun <T> FlowCollector<NetWorkResult<T>>.emitCheckedResult(
    result: NetWorkResult<T>,
) {
    if (result.hasData()) {
        val data = result.getDataOrNull()
        if (data is BaseBean<*>) {
            if (data.isOK()) {
                emit(result)
            } else {
                // No exception is passed to this Error, so the bean's code and its three message
                // fields are all that describe the failure.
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
