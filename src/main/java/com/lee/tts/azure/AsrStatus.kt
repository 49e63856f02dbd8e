/*
 * Lists the recognition stages, each with an integer code from 0 to 3.
 */
package com.lee.tts.azure

import androidx.annotation.Keep
import java.io.Serializable

@Keep
enum class AsrStatus(val status: Int) : Serializable {
    PREPARE(0),
    PREPARED(1),
    RECORDING(2),
    END(3);
}
