/*
 * Audio helpers: a loudness estimate for raw PCM bytes, and lookups that find and select a wired
 * headset or Bluetooth SCO device.
 */
@file:JvmName("ExtensionsKt")

package com.lee.tts

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import java.nio.ByteBuffer
import java.nio.ByteOrder

fun Context.audioManager() = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager

fun calculateVolume(buffer: ByteArray): Int {
    // 首先，将字节数组转换为短整数数组
    val shorts = ShortArray(buffer.size / 2)
    // The bytes are read as 16-bit little-endian samples, and an odd last byte is dropped.
    ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts)

    // 然后，计算平方和
    var sumOfSquares = 0.0
    // Example: samples all of ±100 give a mean square of 10000 and a result of 40. An empty buffer
    // gives NaN and returns 0, and pure silence returns Int.MIN_VALUE.
    for (sample in shorts) {
        // Short times Short is an Int, and 32768 squared still fits, so this cannot overflow.
        sumOfSquares += sample * sample
    }

    // 计算均方值
    val meanSquare = sumOfSquares / shorts.size

    // 计算音量级别
    return (10 * Math.log10(meanSquare)).toInt()
}

fun Array<AudioDeviceInfo>.earPhoneDeviceOrNull(): AudioDeviceInfo? {
    for (device in this) {
        if (device.isEarphoneDevice()) {
            return device
        }
    }
    return null
}

/**
 * 是否存在有线耳机或者蓝牙耳机连接
 */
fun AudioManager.findEarphoneDeviceOrNull(): AudioDeviceInfo? {
    var earPhoneDevice: AudioDeviceInfo? = null
    // Below API 31, null is always returned. Otherwise the first headset or SCO device in the list
    // wins.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
        val devices = this.availableCommunicationDevices
        for (device in devices) {
            if (device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || // 蓝牙设备
                        device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                earPhoneDevice =  device
                break
            }
        }
    }
    return earPhoneDevice
}

/**
 * 是否为蓝牙耳机或者有线耳机
 */
fun AudioDeviceInfo.isEarphoneDevice(): Boolean {
    return type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
            type == AudioDeviceInfo.TYPE_WIRED_HEADSET
}

/**
 * 设置首选设备
 */
fun AudioManager.setPreferredDevice(deviceInfo: AudioDeviceInfo?) : Boolean {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
        if(deviceInfo != null){
           // Returns false on older releases or for null input; otherwise it returns the result of
           // setCommunicationDevice.
           return setCommunicationDevice(deviceInfo)
        }
    }
    return false
}
