/*
 * Defines the calls AsrClient delegates to a speech recognition backend, with results delivered as
 * a Flow of NetWorkResult-wrapped AsrResult.
 */
package com.lee.tts.structure

import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.tts.azure.AsrResult
import kotlinx.coroutines.flow.Flow

interface AsrService {
    /** Cancel */
    suspend fun abandon()

    suspend fun terminateManually()

    fun recording(): Boolean

    fun startOrStopSpeech2TextContinuous(): Flow<NetWorkResult<AsrResult>>

    /** Release the holded memory. Call it carefully! */
    fun release()

    fun refreshToken(newToken: String)
}
