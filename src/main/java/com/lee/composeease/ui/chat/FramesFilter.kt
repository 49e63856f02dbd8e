/*
 * Keeps only terminal processing states, COMPLETED or ERROR, dropping every other state from the
 * flow.
 */
package com.lee.composeease.ui.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

/**
 * @Desc 过滤帧数处理相关状态 - 最终状态
 */
internal fun Flow<ProcessingState>.filterFinishedFrames(): Flow<ProcessingState> = this.filter {
    it == ProcessingState.COMPLETED || it == ProcessingState.ERROR
}
