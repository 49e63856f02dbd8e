/*
 * Holds the settings shared by all recognition services. Only the Android context and audio
 * manager must be given. Every other field has a default, which is null except the silence
 * threshold of 5000.
 */
package com.lee.tts.structure

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioManager
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import com.lee.tts.recorder.RecorderIdleListener
import java.lang.ref.WeakReference

@Keep
data class CommonAsrConfig(
    /** Context and AudioManager are NonNull */
    val context: Context,
    val audioManager: AudioManager,
    /** Use WeakReference to prevent memory leak */
    val owner: WeakReference<LifecycleOwner>? = null,
    val audioDeviceCallback: AudioDeviceCallback? = null,
    val audioFolder: String? = null,
    val silenceDurationThreshold: Long = 5000L,
    val recorderIdleListener: RecorderIdleListener? = null
)
