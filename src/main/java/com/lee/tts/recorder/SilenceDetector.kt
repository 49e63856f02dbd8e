/*
 * Scores each little-endian 16-bit PCM buffer as a 0-100 loudness from its RMS level in dBFS, and
 * checkSilence adds up wall-clock time across consecutive quiet buffers until it reaches the
 * duration limit. The timer state carries across calls, so one instance tracks one stream.
 */
package com.lee.tts.recorder

import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt

class SilenceDetector(
    private val silenceThreshold: Int = 35,          // 静音阈值（0-100）
    private val silenceDurationThreshold: Long = 5000 // 持续静音时间阈值（毫秒）
) {
    private var lastVolumeCheckTime: Long = 0
    private var silentDuration: Long = 0

    // 将PCM 16位数据转换为基于 dB 的音量（0-100）
    fun calculateVolume(buffer: ByteArray): Int {
        var sum = 0.0
        // An odd trailing byte is dropped.
        val sampleCount = buffer.size / 2 // 每两个字节为一个样本（16位）
        val samples = ShortArray(sampleCount)
        ByteBuffer.wrap(buffer)
            .order(ByteOrder.LITTLE_ENDIAN)
            .asShortBuffer()
            .get(samples)

        // 计算均方根（RMS）
        for (sample in samples) {
            sum += sample * sample
        }

        // An empty buffer gives NaN and an all-zero one gives negative infinity; both end as
        // volume 0.
        val rms = sqrt(sum / sampleCount)
        val normalized = rms / Short.MAX_VALUE

        // 转换为分贝（dBFS格式）
        val db = 20 * kotlin.math.log10(normalized)

        // 映射到0-100范围：-100 dB为0，0 dB为50
        val volume = ((db + 100) / 2).toInt()
        // Example: an RMS of 3277 is about -20 dBFS, giving 40, which is above the default
        // threshold of 35.
        return volume.coerceIn(0, 100)
    }

    fun checkSilence(buffer: ByteArray): Boolean {
        val volume = calculateVolume(buffer)
        val currentTime = System.currentTimeMillis()
        Log.i("audioslient==",volume.toString())
        if (isSilent(volume)) {
            // 记录初始静音时间
            if (lastVolumeCheckTime == 0L) {
                lastVolumeCheckTime = currentTime
            }
            // 累计静音时间
            silentDuration += (currentTime - lastVolumeCheckTime)
            lastVolumeCheckTime = currentTime

            // 检查是否超过阈值
            if (silentDuration >= silenceDurationThreshold) {
               return true
            }
        } else {
            // 重置计时器
            silentDuration = 0
            lastVolumeCheckTime = 0L
        }
        return false
    }

    // 判断音量是否低于阈值
    fun isSilent(volume: Int): Boolean {
        return volume < silenceThreshold
    }
}
