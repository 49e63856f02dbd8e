/*
 * Forwards speech-to-text calls to the AsrService given to setService, which returns this client
 * so calls can chain. While no service is set, the other calls do nothing and recording reads
 * false.
 */
package com.lee.tts.structure

import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.tts.azure.AsrResult
import kotlinx.coroutines.flow.Flow

class AsrClient {
    private var service: AsrService? = null

    fun setService(service: AsrService?): AsrClient {
        this.service = service
        return this
    }

    suspend fun abandon() {
        service?.abandon()
    }

    suspend fun terminateManually() {
        service?.terminateManually()
    }

    fun startOrStopSpeech2Text(): Flow<NetWorkResult<AsrResult>>{
        // Throws when no service is set instead of returning a flow.
        return service?.startOrStopSpeech2TextContinuous() ?: throw NullPointerException("Service is not registered or initialized")
    }

    val recording: Boolean
        get() = service?.recording() ?: false

    fun refreshToken(newAuthToken: String){
        service?.refreshToken(newAuthToken)
    }

    fun release(){
        service?.release()
    }
}
