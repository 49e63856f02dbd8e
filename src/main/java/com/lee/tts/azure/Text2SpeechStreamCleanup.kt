/*
 * Closes the config, synthesizer, connection and audio stream and clears the stream field; it
 * never calls release.
 */
package com.lee.tts.azure

internal class Text2SpeechStreamCleanup(private val tts: AzureTTS) : () -> Unit {
    override fun invoke() {
        tts.speechConfig?.close()
        tts.synthesizer?.close()
        tts.connection?.close()
        tts.audioDataStream?.close()
        tts.audioDataStream = null
    }
}
