/*
 * Receives captured audio chunks and a signal when sustained silence is found.
 */
package com.lee.tts.recorder

interface RecorderIdleListener {
    fun onAudioData(audioData: ByteArray)

    fun onIdleDetected()
}
