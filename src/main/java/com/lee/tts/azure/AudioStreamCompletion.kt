/*
 * Runs once the audio flow has ended. A completed synthesis becomes a Success carrying the
 * converted WAV file. Any other reason becomes an Error built from the cancellation details. The
 * outcome is sent only while the producer is still active, and the engine's audio stream is then
 * released.
 */
package com.lee.tts.azure

import android.util.Log
import com.lee.kt.leeutils.result.NetWorkResult
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.isActive

internal fun onAudioStreamCompleted(
    tts: AzureTTS,
    result: SpeechSynthesisResult,
    scope: ProducerScope<NetWorkResult<Text2SpeechResult>>
) {
    if (result.reason == ResultReason.SynthesizingAudioCompleted) {
        val success = NetWorkResult.Success(
            Text2SpeechResult(
                result, true, tts.convert2WavFile()
            )
        )
        // trySend does not suspend, and the isActive check skips sending once the consumer has
        // cancelled.
        if (scope.isActive) {
            scope.trySend(success)
        }
    } else {
        val cancellation = SpeechSynthesisCancellationDetails.fromResult(result)
        val error = NetWorkResult.Error(
            NetWorkResult.Error.Reason.Error,
            msg = cancellation.errorDetails,
            code = cancellation.errorCode.value
        )
        if (scope.isActive) {
            scope.trySend(error)
        }
    }
    // Cleared only here, after reading has stopped, because the reader dereferences this stream
    // with a non-null assertion.
    tts.audioDataStream?.close()
    tts.audioDataStream = null
    Log.d("AUDIOTRACK", "Finished reading from audio stream result")
}
