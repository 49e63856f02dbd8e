package com.lee.tts.azure

import com.microsoft.cognitiveservices.speech.Connection
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig

fun AzureSpeech.createSpeechConfig(
    subscriptionKey: String = "YOUR_SUBSCRIPTION_KEY",
    region: String = "eastus",
    voiceName: MicrosoftVoiceName = MicrosoftVoiceName.EN_US_AvaMultilingualNeural
): SpeechConfig = SpeechConfig.fromSubscription(subscriptionKey, region).apply {
    // Raw 24 kHz, 16-bit mono PCM has no WAV header, so one second of audio is 24000 × 2 = 48000
    // bytes.
    setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Raw24Khz16BitMonoPcm)
    setSpeechSynthesisVoiceName(voiceName.voice)
}

/**
 * A null audio config keeps the synthesized audio in the result instead of playing it on a device.
 */
fun AzureSpeech.createSynthesizerWithOutSpeaking(
    config: SpeechConfig?
) = SpeechSynthesizer(config, null)

fun AzureSpeech.createSpeechRecognizer(
    config: SpeechConfig?
) = SpeechRecognizer(config)


/**
 * With no audio config given, the synthesizer plays through the default speaker.
 */
fun AzureSpeech.createSynthesizerWithSpeaking(
    config: SpeechConfig?
) = SpeechSynthesizer(config)

/**
 * 创建音频配置，
 * @param audioName 创建一个新的wav文件
 * @see [AudioConfig.fromDefaultMicrophoneInput] 获取默认麦克风的输入源
 * @see [AudioConfig.fromStreamOutput] 从音频流中获取输入源
 * @see [AudioConfig.fromWavFileInput] 提供 Wav 文件作为输入源
 * @return [AudioConfig]
 */
fun AzureSpeech.createAudioConfig(audioName: String) =
    AudioConfig.fromWavFileOutput(audioName)

fun AzureSpeech.createConnection(
    synthesizer: SpeechSynthesizer?,
) = Connection.fromSpeechSynthesizer(synthesizer)
