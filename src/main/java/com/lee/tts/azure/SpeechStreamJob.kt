/*
 * Connects the chunk reader to the chunk writer through a buffered flow, so reads from the
 * synthesis stream can run ahead of playback and file writes. The completion handler runs once,
 * whether the flow ends normally, fails or is cancelled.
 */
package com.lee.tts.azure

import com.lee.kt.leeutils.result.NetWorkResult
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

internal suspend fun streamSynthesizedAudio(
    tts: AzureTTS,
    result: SpeechSynthesisResult,
    scope: ProducerScope<NetWorkResult<Text2SpeechResult>>
) {
    flow<ByteArray> {
        readAudioChunks(tts)
    }
        .buffer()
        .onCompletion {
            onAudioStreamCompleted(
                tts = tts,
                result = result,
                scope = scope
            )
        }
        .collect(AudioChunkWriter(tts))
}
