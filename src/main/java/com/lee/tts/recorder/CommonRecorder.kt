/*
 * Builds a 16 kHz mono 16-bit PCM AudioRecord on the voice-communication source, after registering
 * the given device callback and passing findEarphoneDeviceOrNull's result to setPreferredDevice.
 * Callers start capture with startRecording and read through recorder; release undoes this setup
 * and leaves recorder null.
 */
package com.lee.tts.recorder

import android.annotation.SuppressLint
import android.media.AudioDeviceCallback
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import com.lee.tts.findEarphoneDeviceOrNull
import com.lee.tts.setPreferredDevice

@SuppressLint("MissingPermission")
class CommonRecorder(private val audioManager: AudioManager,private val callback: RecorderListener?=null,private val audioDeviceCallback: AudioDeviceCallback?=null) {
    /**
     * Null after release, which turns startRecording into a no-op.
     */
    var recorder: AudioRecord? = null
        private set

    private var bufferSize: Int

    init {
        // 注册设备连接状态回调
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null)
        audioManager.setPreferredDevice(audioManager.findEarphoneDeviceOrNull())

        // 配置音频格式
        val audioFormat = AudioFormat.Builder()
            .setSampleRate(SAMPLE_RATE)
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
            .build()

        val minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)

        // Double the minimum for headroom: a 1280-byte minimum gives 2560 bytes, which is 80 ms of
        // audio at 16 kHz.
        bufferSize = minBufferSize * 2

        recorder = AudioRecord.Builder()
            .setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
            .setAudioFormat(audioFormat)
            .setBufferSizeInBytes(bufferSize)
            .build()

    }

    fun release(){
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback)
        recorder?.release()
        recorder = null
        // clearCommunicationDevice exists only from API 31, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.clearCommunicationDevice()
        }
    }

    fun startRecording(){
        recorder?.startRecording()
    }

    companion object {
        // 采样率（建议使用16000Hz）
        const val SAMPLE_RATE = 16000
    }
}
