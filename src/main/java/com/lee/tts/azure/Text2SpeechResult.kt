/*
 * Holds one synthesis outcome, which may be null, plus an end flag and optional file Uri.
 */
package com.lee.tts.azure

import android.net.Uri
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult

class Text2SpeechResult(val result: SpeechSynthesisResult?,
                        val isEnd: Boolean = false,
                        val fileUri: Uri? = null)
