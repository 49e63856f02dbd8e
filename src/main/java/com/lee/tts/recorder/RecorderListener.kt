/*
 * Single-method callback for captured audio bytes; may throw I/O or interruption errors.
 */
package com.lee.tts.recorder

import java.io.IOException

fun interface RecorderListener {
    @Throws(IOException::class, InterruptedException::class)
     fun onAudioData(audioData: ByteArray)
}
