/*
 * Closes the resources owned by one intermediate run: the speech config and recognizer only if
 * they were created, then the audio config, then the shared connection and audio stream, clearing
 * the stream field before calling release.
 */
package com.lee.tts.azure

import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig

internal class Speech2TextIntermediateCleanup(
    private val tts: AzureTTS,
    private val recognizer: SpeechRecognizer?,
    private val speechConfig: SpeechConfig?,
    private val audioConfig: AudioConfig
) : () -> Unit {
    override fun invoke() {
        speechConfig?.close()
        recognizer?.close()
        audioConfig.close()
        tts.connection?.close()
        tts.audioDataStream?.close()
        tts.audioDataStream = null
        tts.release()
    }
}
