/*
 * Passes downstream only COMPLETED and ERROR processing states, the same rule as
 * filterFinishedFrames.
 */
package com.lee.composeease.ui.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

/**
 * @Desc 过滤图片数据处理相关状态 - 最终状态
 */
internal fun Flow<ProcessingState>.filterFinishedImageBase64s(): Flow<ProcessingState> = this.filter {
    it == ProcessingState.COMPLETED || it == ProcessingState.ERROR
}
