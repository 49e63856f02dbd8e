/*
 * Relays each upstream result to another collector, replacing a BaseBean payload that is not OK
 * with an Error copying its msg and codes; other results pass through unchanged.
 */
package com.lee.composeease.ui.chat

import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.kt.leeutils.result.getDataOrNull
import com.lee.kt.leeutils.result.hasData
import com.lee.net.bean.BaseBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// A result carrying a BaseBean that is not OK is passed on as an error.
private suspend inline fun Flow<NetWorkResult<*>>.collectSession(collector: FlowCollector<NetWorkResult<*>>) {
    collect {
        if (it.hasData()) {
            val bean = it.getDataOrNull()
            if (bean is BaseBean<*>) {
                if(!bean.isOK()) collector.emit(NetWorkResult.Error(msg = bean.msg , code = bean.code, msgForDev = bean.msgForDev, msgForToast = bean.msgForToast))
                else collector.emit(it)
                // Returns from this element only, so a bean result is not emitted a second time by
                // the fallback below.
                return@collect
            }
        }
        collector.emit(it)
    }
}
