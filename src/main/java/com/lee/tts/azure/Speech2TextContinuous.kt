/*
 * Toggles continuous speech recognition, one Flow per call. When not listening, it starts a
 * recognizer on the microphone stream and emits partial and final transcripts. When already
 * listening, it stops recognition, converts the recorded PCM to WAV and emits the WAV Uri. State
 * lives on the AzureTTS instance: continuousListeningStarted picks the branch, speech2TextContent
 * holds the finished segments, and audioPcmName and audioName name the files. Each collection runs
 * run once and keeps the flow open with awaitClose, and ContinuousStopCleanup runs when the
 * collector stops.
 */
package com.lee.tts.azure

import android.media.AudioFormat
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.lee.kt.leeutils.result.NetWorkResult
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import com.lee.tts.recorder.CommonRecorder
import com.lee.tts.utils.PcmToWavUtil
import java.io.File
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

internal object Speech2TextContinuous {
    fun onIntermediateResult(
        tts: AzureTTS,
        scope: ProducerScope<NetWorkResult<Speech2TextResult>>,
        sender: Any?,
        event: SpeechRecognitionEventArgs
    ) {
        // The partial text is added only for the join and then removed again, so
        // speech2TextContent keeps just the final segments. For example, ["hello"] plus the
        // partial "wor" emits "hello wor", and the list stays ["hello"].
        val text = event.result.text
        tts.speech2TextContent.add(text)
        val intermediateText = TextUtils.join(
            " ", tts.speech2TextContent
        ) // This is the intermediate text
        tts.speech2TextContent.removeAt(tts.speech2TextContent.lastIndex)
        Log.i(
            "startSpeech2TextContinuous",
            "Intermediate result received: $text"
        )
        // trySend does not suspend, so it can be called from the SDK listener, and the isActive
        // check skips sending once the producer scope is cancelled. The false flag and the null
        // Uri mark a transcript rather than a stop result.
        if (scope.isActive) scope.trySend(
            NetWorkResult.Success(
                Speech2TextResult(
                    event.result,
                    false,
                    null,
                    intermediateText
                )
            )
        )
    }

    fun onFinalResult(
        tts: AzureTTS,
        scope: ProducerScope<NetWorkResult<Speech2TextResult>>,
        sender: Any?,
        event: SpeechRecognitionEventArgs
    ) {
        val text = event.result.text
        // Final segments stay in the list, so finalText is every segment of this session joined by
        // spaces.
        tts.speech2TextContent.add(text)
        val finalText = TextUtils.join(
            " ", tts.speech2TextContent
        ) // This is the final text
        Log.i(
            "startSpeech2TextContinuous",
            "Final result received: $text"
        )
        if (scope.isActive) scope.trySend(
            NetWorkResult.Success(
                Speech2TextResult(
                    event.result,
                    false,
                    null,
                    finalText
                )
            )
        )
    }

    suspend fun run(
        tts: AzureTTS,
        scope: ProducerScope<NetWorkResult<Speech2TextResult>>
    ) {
        // A call made while listening is the stop request; the flag is set only after recognition
        // has started successfully.
        if (tts.continuousListeningStarted) {
            // stop continuous recognition
            tts.speechRecognizer?.stopContinuousRecognitionAsync()?.get()

            // toggle state for this speech to text task
            tts.continuousListeningStarted = false

            // The new WAV name sits in the same folder as the PCM recording, which is converted
            // into it and then deleted.
            tts.audioName = tts.getNewAudioName()

            // Handle audio process
            val pcmFullName = tts.audioFolder + File.separator + tts.audioPcmName
            val wavFullName = tts.audioFolder + File.separator + tts.audioName

            // use PcmToWavUtil tool to convert the recorded pcm to wav format
            val wavTool = PcmToWavUtil(
                CommonRecorder.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
            )

            wavTool.pcmToWav(pcmFullName, wavFullName)
            // The Uri may be null, and it is still sent, with flag true, as the stop result.
            val wavContentUri: Uri? = tts.getUriOrNull(
                tts.context,
                tts.audioFolder + File.separator + tts.audioName
            )

            try {
                // Clean up the entire pcm record
                val file = File(pcmFullName)
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Both names are cleared so the next start gets fresh ones.
            tts.audioName = null
            tts.audioPcmName = null

            // send the wav content uri
            if (scope.isActive) scope.trySend(NetWorkResult.Success(Speech2TextResult(null, true, wavContentUri)))
        } else {
            try {
                if (scope.isActive) scope.trySend(NetWorkResult.Loading)

                // Clears the segments of the previous session so the joined text starts empty, and
                // picks a new PCM name for this recording.
                tts.speech2TextContent.clear()
                tts.audioPcmName = tts.getNewAudioPcmName()
                // The return value is unused; the recognizer reads tts.speechConfig afterwards.
                tts.createNewSpeechConfigOrNull()
                val audioConfig = AudioConfig.fromStreamInput(
                    tts.createMicrophoneStream()
                )
                tts.speechRecognizer = SpeechRecognizer(
                    tts.speechConfig,
                    audioConfig
                )
                // Subscribes to intermediate results.
                tts.speechRecognizer!!.recognizing.addEventListener { sender, event ->
                    Speech2TextContinuous.onIntermediateResult(tts, scope, sender, event)
                }
                // Subscribes to final results.
                tts.speechRecognizer!!.recognized.addEventListener { sender, event ->
                    Speech2TextContinuous.onFinalResult(tts, scope, sender, event)
                }
                // get() blocks until recognition has started, which is why the flow runs on
                // Dispatchers.IO; any failure goes to the catch below and leaves the flag false.
                tts.speechRecognizer!!.startContinuousRecognitionAsync().get()
                // recognition is running now
                tts.continuousListeningStarted = true
            } catch (ex: Exception) {
                ex.printStackTrace()
                tts.continuousListeningStarted = false
                if (scope.isActive) scope.trySend(
                    NetWorkResult.Error(
                        exception = ex,
                        msg = ex.message
                    )
                )
            }
        }
        // Keep the flow open until the collector cancels, then clean up
        scope.awaitClose(ContinuousStopCleanup(tts))
    }
}

/**
 * Each collection toggles the state once; collecting it while listening stops recognition and
 * yields the WAV Uri.
 */
internal fun startSpeech2TextContinuousOrStopBlock(tts: AzureTTS): Flow<NetWorkResult<Speech2TextResult>> =
    callbackFlow { Speech2TextContinuous.run(tts, this) }.flowOn(Dispatchers.IO)
