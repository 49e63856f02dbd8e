/*
 * A callback that, when invoked, only calls tts.release().
 */
package com.lee.tts.azure

internal class WithoutAudioRelease(private val tts: AzureTTS) : () -> Unit {
    override fun invoke() {
        tts.release()
    }
}
