/*
 * Drives one text-to-speech request as a callback flow. It rebuilds the synthesizer setup and
 * emits Loading when synthesis starts. It then launches a job that streams audio to playback and
 * to a file, and that job ends by sending Success or Error. Apart from SynthesisStarted,
 * synthesizer events are only logged. Closing the flow cancels the streaming job.
 */
package com.lee.tts.azure

import android.util.Log
import com.lee.kt.leeutils.result.NetWorkResult
import com.microsoft.cognitiveservices.speech.AudioDataStream
import com.microsoft.cognitiveservices.speech.ConnectionEventArgs
import com.microsoft.cognitiveservices.speech.PropertyId
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails
import com.microsoft.cognitiveservices.speech.SpeechSynthesisEventArgs
import com.microsoft.cognitiveservices.speech.SpeechSynthesisWordBoundaryEventArgs
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

internal object SpeechStreamProducer {
    /**
     * Suspends in awaitClose until the consumer stops collecting or the scope is closed, so the
     * channel stays open while audio streams.
     */
    suspend fun streamSpeech(
        scope: ProducerScope<NetWorkResult<Text2SpeechResult>>,
        tts: AzureTTS,
        text: String
    ) {
        // Each request gets a new PCM name, so its chunks are appended to their own file.
        tts.audioPcmName = tts.getNewAudioPcmName()
        // Config, synthesizer and connection from a previous call are closed before new ones
        // replace them; on the first call the synthesizer is null and nothing is closed.
        if (tts.synthesizer != null) {
            tts.speechConfig?.close()
            tts.synthesizer?.close()
            tts.connection?.close()
        }
        Log.d("SYNTH_EVENT", "Initializing synthesizer")
        tts.speechConfig = tts.createNewSpeechConfigOrNull()
        tts.synthesizer = tts.createNewSynthesizerOrNull(false)
        tts.connection = tts.createNewConnectionOrNull()
        
        if (tts.stopped) {
            tts.audioDataStream?.close()
            tts.audioDataStream = null
        }
        // Creation can fail and return null; the flow then emits one error and ends.
        if (tts.synthesizer == null) {
            val error = NetWorkResult.Error(
                cause = NullPointerException("synthesizer must null be null, make sure you call init first")
            )
            if (scope.isActive) {
                scope.trySend(error)
            }
            // Nothing to synthesize with: the flow ends after the error.
            scope.close()
            return
        }
        // The flag is reset under the same lock that readAudioChunks uses to set it, so the new
        // read loop runs.
        synchronized(tts.synchronizedObj) { tts.stopped = false }
        // Attached before the start call: SynthesisStarted fires before its `get()` returns.
        tts.connection?.connected?.addEventListener { sender, event -> onConnectionEstablished(sender, event) }
        tts.connection?.disconnected?.addEventListener { sender, event -> onDisconnected(sender, event) }
        tts.synthesizer!!.SynthesisStarted.addEventListener { sender, event -> onSynthesisStarted(scope, sender, event) }
        tts.synthesizer!!.Synthesizing.addEventListener { sender, event -> onSynthesizing(sender, event) }
        tts.synthesizer!!.SynthesisCompleted.addEventListener { sender, event -> onSynthesisFinished(sender, event) }
        tts.synthesizer!!.SynthesisCanceled.addEventListener { sender, event -> onSynthesisCanceled(sender, event) }
        tts.synthesizer!!.WordBoundary.addEventListener { sender, event -> onWordBoundary(sender, event) }
        // The track is playing before the first chunk arrives, so the writer's writes play
        // immediately.
        tts.audioTrack.play()
        // get() blocks until synthesis has started, not finished; the rest of the audio is pulled
        // from the AudioDataStream built from this result.
        val result = tts.synthesizer!!.StartSpeakingTextAsync(text).get()
        tts.audioDataStream = AudioDataStream.fromResult(result)

        // The job is stored on the engine so awaitClose can cancel it; it runs in the producer
        // scope, so its final Success or Error goes to the same channel.
        tts.streamText2SpeechJob = scope.launch {
            streamSynthesizedAudio(tts, result, scope)
        }

        scope.awaitClose {
            tts.streamText2SpeechJob?.cancel()
        }
    }

    fun onWordBoundary(
        sender: Any,
        event: SpeechSynthesisWordBoundaryEventArgs
    ) {
        // audioOffset is in 100-nanosecond ticks, so 25,000,000 ticks log as 2500 ms.
        Log.d(
            "SYNTH_EVENT",
            "Word boundary. Text offset ${event.textOffset}, length ${event.wordLength}; audio offset ${event.audioOffset / 10000} ms."
        )
    }

    fun onSynthesisCanceled(
        sender: Any,
        event: SpeechSynthesisEventArgs
    ) {
        // Only logs; the Error the flow emits comes from onAudioStreamCompleted.
        val cancellationDetails = SpeechSynthesisCancellationDetails.fromResult(event.result).toString()
        Log.e(
            "SYNTH_EVENT",
            "Error synthesizing. Result ID: ${event.result.resultId}. Error detail:$cancellationDetails"
        )
        // Releases the native resources held by the event arguments.
        event.close()
    }

    fun onSynthesisFinished(
        sender: Any,
        event: SpeechSynthesisEventArgs
    ) {
        Log.d("SYNTH_EVENT", "Synthesis finished")
        Log.d(
            "SYNTH_EVENT",
            "First byte latency: ${event.result.properties.getProperty(PropertyId.SpeechServiceResponse_SynthesisFirstByteLatencyMs)}"
        )
        Log.d(
            "SYNTH_EVENT",
            "Finish latency: ${event.result.properties.getProperty(PropertyId.SpeechServiceResponse_SynthesisFinishLatencyMs)} ms."
        )
        event.close()
    }

    fun onSynthesizing(
        sender: Any,
        event: SpeechSynthesisEventArgs
    ) {
        Log.d("SYNTH_EVENT", "Synthesizing. received ${event.result.audioLength} bytes.")
        event.close()
    }

    fun onSynthesisStarted(
        scope: ProducerScope<NetWorkResult<Text2SpeechResult>>,
        sender: Any,
        event: SpeechSynthesisEventArgs
    ) {
        if (scope.isActive) {
            // On a normal start, this Loading is the first value a consumer receives.
            scope.trySend(NetWorkResult.Loading)
        }
        Log.d("SYNTH_EVENT", "Synthesis started. Result Id: ${event.result.resultId}")
        event.close()
    }

    fun onDisconnected(
        sender: Any,
        event: ConnectionEventArgs
    ) {
        Log.d("SYNTH_EVENT", "Disconnected")
    }

    fun onConnectionEstablished(
        sender: Any,
        event: ConnectionEventArgs
    ) {
        Log.d("SYNTH_EVENT", "Connection established")
    }
}

/**
 * flowOn(Dispatchers.IO) keeps the blocking get() and stream reads off the collector's thread;
 * each collection starts a new request.
 */
internal fun text2SpeechStreamBlock(tts: AzureTTS, text: String): Flow<NetWorkResult<Text2SpeechResult>> =
    callbackFlow { SpeechStreamProducer.streamSpeech(this, tts, text) }.flowOn(Dispatchers.IO)
