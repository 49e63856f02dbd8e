/*
 * Stops continuous recognition: releases tts first, stops the recognizer and blocks until it has
 * stopped, then closes the connection and stream and clears the stream field.
 */
package com.lee.tts.azure

internal class ContinuousStopCleanup(private val tts: AzureTTS) : () -> Unit {
    override fun invoke() {
        tts.release()
        // Stops recognition.
        tts.speechRecognizer?.stopContinuousRecognitionAsync()?.get()
        tts.connection?.close()
        tts.audioDataStream?.close()
        tts.audioDataStream = null
    }
}
