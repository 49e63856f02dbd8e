/*
 * A callback that, when invoked, only delegates to tts.release().
 */
package com.lee.tts.azure

internal class Text2SpeechRelease(private val tts: AzureTTS) : () -> Unit {
    override fun invoke() {
        tts.release()
    }
}
