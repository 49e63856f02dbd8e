/*
 * Feeds live microphone audio to the Speech SDK as a pull stream. Construction builds a
 * CommonRecorder and starts it at once, the SDK then calls read repeatedly, and close releases the
 * recorder. Each read also hands the listener a copy of the bytes read.
 */
package com.lee.tts.azure

import android.annotation.SuppressLint
import android.media.AudioManager
import com.lee.tts.recorder.CommonRecorder
import com.lee.tts.recorder.RecorderListener
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback

@SuppressLint("NewApi")
class MicrophoneStream(
    private val audioManager: AudioManager,
    private val callback: RecorderListener? = null) : PullAudioInputStreamCallback() {
    private var recorder: CommonRecorder? = null

    init {
        recorder = CommonRecorder(audioManager, callback).also {
            it.startRecording()
        }
    }

    override fun close() {
        recorder?.release()
        recorder = null
    }

    override fun read(dataBuffer: ByteArray): Int {
        // After close the recorder is null, so read returns 0, which ends the stream.
        val recorder = recorder ?: return 0
        // A negative count is the recorder's error code: no bytes, so the SDK gets 0 (end of stream).
        val readCount = (recorder.recorder?.read(dataBuffer, 0, dataBuffer.size) ?: 0).coerceAtLeast(0)
        // copyOf(readCount) trims to the filled bytes, so the listener never sees stale tail data.
        callback?.onAudioData(dataBuffer.copyOf(readCount))
        return readCount
    }
}
