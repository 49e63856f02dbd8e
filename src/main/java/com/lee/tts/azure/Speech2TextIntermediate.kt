/*
 * Recognizes a single utterance from the microphone as a Flow: Loading first, then each partial
 * result as Success, then the final result as Success or an Error. The recognizer, speech config
 * and audio config live only for this run. After awaitClose has kept the flow open,
 * Speech2TextIntermediateCleanup closes them when the collector stops.
 */
package com.lee.tts.azure

import android.util.Log
import com.lee.kt.leeutils.result.NetWorkResult
import com.microsoft.cognitiveservices.speech.CancellationDetails
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

internal object Speech2TextIntermediate {
    fun onIntermediateResult(
        scope: ProducerScope<NetWorkResult<SpeechRecognitionResult>>,
        sender: Any?,
        event: SpeechRecognitionEventArgs
    ) {
        if (scope.isActive) scope.trySend(NetWorkResult.Success(event.result))
        Log.i("speech2TextIntermediate", "Intermediate result received: ${event.result.text}")
    }

    suspend fun run(
        tts: AzureTTS,
        scope: ProducerScope<NetWorkResult<SpeechRecognitionResult>>
    ) {
        val speechConfig = tts.createNewSpeechConfigOrNull()
        val audioConfig = AudioConfig.fromStreamInput(
            tts.createMicrophoneStream()
        )
        // Declared outside the try so the cleanup can close it, or receive null if construction
        // threw.
        var recognizer: SpeechRecognizer? = null
        try {
            // Throws without a config (init not called or failed); the catch sends the error.
            recognizer = SpeechRecognizer(speechConfig, audioConfig)
            // Loading is sent only after the recognizer has been built, so a construction failure
            // yields an Error with no Loading before it.
            if (scope.isActive) scope.trySend(NetWorkResult.Loading)

            // Subscribes to intermediate results.
            recognizer.recognizing.addEventListener { sender, event ->
                Speech2TextIntermediate.onIntermediateResult(scope, sender, event)
            }

            // get() blocks until one utterance finishes, which is why the flow runs on
            // Dispatchers.IO.
            val task = recognizer.recognizeOnceAsync()
            val result = task.get()
            // Any reason other than RecognizedSpeech is an Error; only Canceled supplies details,
            // and other reasons send an empty message.
            if (result.reason != ResultReason.RecognizedSpeech) {
                var errorDetails = ""
                if (result.reason == ResultReason.Canceled) {
                    val cancellation = CancellationDetails.fromResult(result)
                    errorDetails = cancellation.errorDetails
                }
                if (scope.isActive) scope.trySend(NetWorkResult.Error(msg = errorDetails))
            } else {
                if (scope.isActive) scope.trySend(NetWorkResult.Success(result))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            if (scope.isActive) scope.trySend(NetWorkResult.Error(exception = ex, msg = ex.message))
        }
        // Keep the flow open until the collector cancels, then clean up
        scope.awaitClose(
            Speech2TextIntermediateCleanup(tts, recognizer, speechConfig, audioConfig)
        )
    }
}

/**
 * Each collection starts a fresh one-shot recognition.
 */
internal fun speech2TextIntermediateBlock(tts: AzureTTS): Flow<NetWorkResult<SpeechRecognitionResult>> =
    callbackFlow { Speech2TextIntermediate.run(tts, this) }.flowOn(Dispatchers.IO)
