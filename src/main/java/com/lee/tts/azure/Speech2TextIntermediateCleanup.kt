package com.lee.tts.azure

import com.microsoft.cognitiveservices.speech.SpeechRecognizer

internal class Speech2TextIntermediateCleanup(
    private val tts: AzureTTS,
    private val recon: SpeechRecognizer
) : () -> Unit {
    /**
     * Same order as Speech2TextCleanup: close the SDK objects, drop the stream, then release.
     */
    override fun invoke() {
        tts.speechConfig?.close()
        recon.close()
        tts.connection?.close()
        tts.audioDataStream?.close()
        tts.audioDataStream = null
        tts.release()
    }
}
