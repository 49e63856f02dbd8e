/*
 * Holds one recognition outcome as Serializable data: the SDK result may be null, and the end
 * flag, file Uri and display text are optional.
 */
package com.lee.tts.azure

import android.net.Uri
import androidx.annotation.Keep
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult
import java.io.Serializable

@Keep
class Speech2TextResult(val result: SpeechRecognitionResult?,
                        val isEnd: Boolean = false,
                        val fileUri: Uri? = null,
                        val text2Show: String = ""): Serializable
