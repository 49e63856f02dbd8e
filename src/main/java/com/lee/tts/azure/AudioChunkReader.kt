/*
 * Pulls synthesized audio off the engine's stream in 2400-byte chunks and emits each one until a
 * read returns zero, then marks the engine stopped.
 */
package com.lee.tts.azure

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ByteArray>.readAudioChunks(tts: AzureTTS) {
    while (!tts.stopped) {
        val chunk = ByteArray(2400)
        if (tts.audioDataStream!!.readData(chunk) != 0L) {
            emit(chunk)
        } else {
            synchronized(tts.synchronizedObj) {
                tts.stopped = true
            }
            break
        }
    }
}
