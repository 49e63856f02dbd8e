/*
 * Holds one recognition update: its status, the text to show, a duration and, on the final update,
 * the recording's Uri.
 */
package com.lee.tts.azure

import android.net.Uri
import androidx.annotation.Keep
import java.io.Serializable
import java.math.BigInteger

@Keep
class AsrResult(
    val isEnd: Boolean = false,
    val fileUri: Uri? = null,
    val text2Show: String = "",
    val duration: BigInteger = BigInteger.ZERO,
    val asrStatus: AsrStatus = AsrStatus.PREPARE
) : Serializable
