/*
 * Builds a standard 44-byte little-endian WAV header from the constructor's format values and the
 * length of the PCM file, then writes the header and the samples to the output file.
 */
package com.lee.tts.utils

import android.media.AudioFormat
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes raw PCM as a WAV file: a 44-byte header from the recording's sample rate, channel mask and
 * encoding (for example 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
 * followed by the PCM unchanged.
 */
class PcmToWavUtil(private val sampleRate: Int, private val channelConfig: Int, private val encoding: Int) {

    fun pcmToWav(inFilename: String, outFilename: String) {
        val pcm = File(inFilename).readBytes()
        // Any channel mask other than CHANNEL_IN_MONO is treated as two channels.
        val channels = if (channelConfig == AudioFormat.CHANNEL_IN_MONO) 1 else 2
        // Any encoding other than 8-bit is treated as 16 bits.
        val bits = if (encoding == AudioFormat.ENCODING_PCM_8BIT) 8 else 16
        // For 16000 Hz mono 16-bit audio, the byte rate is 16000·1·16/8 = 32000, the block align
        // is 2 and the RIFF size is 36 plus the data length.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(channels.toShort())
            .putInt(sampleRate).putInt(sampleRate * channels * bits / 8)
            .putShort((channels * bits / 8).toShort()).putShort(bits.toShort())
            .put("data".toByteArray()).putInt(pcm.size)
        File(outFilename).outputStream().use {
            it.write(header.array())
            it.write(pcm)
        }
    }
}
