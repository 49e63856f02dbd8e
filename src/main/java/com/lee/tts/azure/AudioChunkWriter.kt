/*
 * Plays each incoming audio chunk on the engine's audio track and appends the same bytes to the
 * current PCM file, logging the size.
 */
package com.lee.tts.azure

import android.util.Log
import com.lee.kt.leeutils.extensions.saveBytesToFile
import kotlinx.coroutines.flow.FlowCollector

internal class AudioChunkWriter(
    private val tts: AzureTTS
) : FlowCollector<ByteArray> {
    override suspend fun emit(value: ByteArray) {
        tts.audioTrack.write(value, 0, value.size)
        tts.context.saveBytesToFile(
            fileDir = tts.audioFolder,
            fileName = tts.audioPcmName!!,
            bytes = value,
            isAppend = true
        )
        Log.d("AUDIOTRACK", "${value.size} bytes written")
    }
}
