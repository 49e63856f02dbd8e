/*
 * Closes the shared speech config, the given recognizer, the connection and the audio stream,
 * clears the stream field, and calls release last.
 */
package com.lee.tts.azure

import com.microsoft.cognitiveservices.speech.SpeechRecognizer

internal class Speech2TextCleanup(
    private val tts: AzureTTS,
    private val recognizer: SpeechRecognizer
) : () -> Unit {
    override fun invoke() {
        tts.speechConfig?.close()
        recognizer.close()
        tts.connection?.close()
        tts.audioDataStream?.close()
        tts.audioDataStream = null
        tts.release()
    }
}
