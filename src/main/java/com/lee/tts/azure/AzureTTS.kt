/*
 * Wraps the Azure Speech SDK for an Android component. It offers one-shot speech recognition from
 * the default microphone or from a MicrophoneStream, and text-to-speech whose raw PCM output is
 * saved under audioFolder and converted to a WAV file. Streaming synthesis and continuous
 * recognition are handed to block functions that receive this instance. init must run first: it
 * stores the key, region and voice and builds a shared SpeechConfig, and from it the synthesizer,
 * recognizer and connection in turn, each left null when the object it depends on is missing. Each
 * flow runs on Dispatchers.IO, sends Loading before a blocking SDK call and then Success or Error,
 * and stays open until collection stops, when awaitClose stops or closes what it used.
 */
package com.lee.tts.azure

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lee.kt.leeutils.extensions.createDirectory
import com.lee.kt.leeutils.extensions.getStoragePath
import com.lee.kt.leeutils.extensions.saveBytesToFile
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.tts.recorder.RecorderListener
import com.lee.tts.utils.PcmToWavUtil
import com.microsoft.cognitiveservices.speech.AudioDataStream
import com.microsoft.cognitiveservices.speech.CancellationDetails
import com.microsoft.cognitiveservices.speech.CancellationReason
import com.microsoft.cognitiveservices.speech.Connection
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.SpeechSynthesisCancellationDetails
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive

/**
 * Constructing the instance creates audioFolder on disk and, when owner is given, registers
 * cleanup on its destroy; no SDK object exists until init is called.
 */
class AzureTTS(
    owner: LifecycleOwner? = null,
    val context: Context,
    private val audioDataCallback: RecorderListener
) {

    /**
     * Stored by init and read only by createNewSpeechConfigOrNull; while either is null, that
     * method returns null.
     */
    private var subscriptionKey: String? = null
    private var region: String? = null
    private var voiceName: MicrosoftVoiceName = MicrosoftVoiceName.EN_US_JennyNeural
    /**
     * Shared config from which synthesizer and speechRecognizer are built; the ensure methods
     * rebuild it together with them when either is null.
     */
    internal var speechConfig: SpeechConfig? = null
    internal var synthesizer: SpeechSynthesizer? = null
    /**
     * The single open MicrophoneStream; createMicrophoneStream closes the previous one before
     * storing a new one.
     */
    private var microphoneStream: MicrophoneStream? = null
    private var audioConfig: AudioConfig? = null
    internal var continuousListeningStarted = false
    internal var speechRecognizer: SpeechRecognizer? = null
    internal var connection: Connection? = null
    internal val speech2TextContent: ArrayList<String> = arrayListOf()
    internal var audioDataStream: AudioDataStream? = null

    /**
     * Forwards each chunk to audioDataCallback first, then appends it to a PCM file in audioFolder
     * (append flag true). The file name comes from audioPcmName, which this callback fills with a
     * fresh timestamped name only while it is null, so chunks keep going to one file until
     * audioPcmName is replaced, as text2Speech does.
     */
    private val recordCallback: RecorderListener = object : RecorderListener {
        override fun onAudioData(audioData: ByteArray) {
            audioDataCallback.onAudioData(audioData)
            context.saveBytesToFile(
                audioFolder,
                audioPcmName ?: getNewAudioPcmName().apply {
                    audioPcmName = this;
                },
                audioData,
                true
            )
        }
    }

    /**
     * Set once in init to the storage path plus "/azure/tts"; every PCM and WAV file this class
     * saves is written here.
     */
    internal var audioFolder: String

    /**
     * The folder is created before the owner is attached, so it exists before any recording or
     * synthesis can write to it.
     */
    init {
        audioFolder = context.getStoragePath() + "/azure/tts"
        context.createDirectory(audioFolder)
        attach2Owner(owner)
    }

    /**
     * Each call adds a new observer, so attaching twice runs the destroy cleanup twice; a null
     * owner registers nothing.
     */
    fun attach2Owner(owner: LifecycleOwner?) {
        if (owner != null) {
            owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    // release closes the microphone stream, config and synthesizer and blocks
                    // until continuous recognition stops.
                    release()
                    // The flows' cleanups call release() too and reuse these afterwards, so they
                    // are closed only here.
                    speechRecognizer?.close()
                    connection?.close()
                }
            })
        }
    }

    /**
     * Order matters: the config is built from the stored key, region and voice, the synthesizer
     * and recognizer need that config, and the connection needs the synthesizer. If the config
     * cannot be built, all three later fields become null. Returns this so calls can be chained.
     */
    fun init(
        subscriptionKey: String = "YOUR_AZURE_SUBSCRIPTION_KEY",
        region: String = "eastus",
        voiceName: MicrosoftVoiceName = MicrosoftVoiceName.EN_US_JennyNeural
    ): AzureTTS {
        this.subscriptionKey = subscriptionKey
        this.region = region
        this.voiceName = voiceName
        speechConfig = createNewSpeechConfigOrNull()
        synthesizer = createNewSynthesizerOrNull()
        speechRecognizer = createNewSpeechRecognizerOrNull()
        connection = createNewConnectionOrNull()
        return this
    }

    /**
     * Recognises one utterance with the shared recognizer, which SpeechRecognizer(config) binds to
     * the default microphone, so no audio reaches recordCallback or any file. It sends Loading,
     * then Success for RecognizedSpeech or an Error without detail for any other reason.
     */
    fun speech2TextWithoutAudio(): Flow<NetWorkResult<SpeechRecognitionResult>> =
        callbackFlow<NetWorkResult<SpeechRecognitionResult>> {
            // Rebuilds config and recognizer only when one of them is null, such as when init was
            // never called or failed.
            ensureSpeechConfigAndRecognizer()
            if (speechRecognizer == null) {
                if (isActive) trySend(
                    NetWorkResult.Error(
                        exception = NullPointerException("speechRecognizer must null be null, make sure you call init first")
                    )
                )
            }
            try {
                if (isActive) trySend(NetWorkResult.Loading)
                // get() blocks this IO thread until the service returns one result.
                val result = speechRecognizer!!.recognizeOnceAsync().get()
                when (result.reason) {
                    ResultReason.RecognizingSpeech -> if (isActive) trySend(NetWorkResult.Loading)
                    ResultReason.RecognizedSpeech -> if (isActive) trySend(NetWorkResult.Success(result))
                    else -> if (isActive) trySend(NetWorkResult.Error())
                }
                result.close()
            } catch (e: Exception) {
                e.printStackTrace()
                if (isActive) trySend(NetWorkResult.Error(exception = e))
            }
            // Runs when collection stops; the shared recognizer stays open for later calls and is
            // closed only on lifecycle destroy.
            awaitClose {
                speechRecognizer?.stopContinuousRecognitionAsync()
            }
        }.flowOn(Dispatchers.IO)

    /**
     * 一句话语音转文字
     * @return Flow<NetWorkResult<SpeechRecognitionResult>>
     */
    fun speech2Text(): Flow<NetWorkResult<SpeechRecognitionResult>> =
        callbackFlow<NetWorkResult<SpeechRecognitionResult>> {
            // A config private to this call, so the shared speechConfig is not touched; it is null
            // while init has not stored a key and region.
            val config = createNewSpeechConfigOrNull()
            // Audio comes from a new MicrophoneStream, so every chunk also passes through
            // recordCallback to audioDataCallback and the PCM file.
            val microphoneConfig = AudioConfig.fromStreamInput(createMicrophoneStream())
            var recognizer: SpeechRecognizer? = null
            try {
                // Throws without a config (init not called or failed); the catch sends the error.
                recognizer = SpeechRecognizer(config, microphoneConfig)
                if (isActive) trySend(NetWorkResult.Loading)
                val result = recognizer.recognizeOnceAsync().get()
                // For example, a Canceled result sends the SDK's error details as msg, while a
                // NoMatch result sends an Error with an empty msg.
                if (result.reason != ResultReason.RecognizedSpeech) {
                    val errorDetails = if (result.reason == ResultReason.Canceled)
                        CancellationDetails.fromResult(result).errorDetails else ""
                    if (isActive) trySend(NetWorkResult.Error(msg = errorDetails))
                } else {
                    if (isActive) trySend(NetWorkResult.Success(result))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (isActive) trySend(NetWorkResult.Error(msg = e.message, exception = e))
            }
            // This recognizer and its configs belong to this call alone, so closing them leaves the
            // shared speechConfig and speechRecognizer untouched.
            awaitClose {
                recognizer?.close()
                config?.close()
                microphoneConfig.close()
                // Also clears microphoneStream, so the next call starts with a fresh stream.
                releaseMicrophoneStream()
            }
        }.flowOn(Dispatchers.IO)

    fun speech2TextIntermediate(): Flow<NetWorkResult<SpeechRecognitionResult>> =
        speech2TextIntermediateBlock(this)

    /**
     * Created on first use, which is the first createMicrophoneStream call.
     */
    private val audioManager: AudioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    // 16kHz 单声道 16bit PCM 的播放流
    internal val audioTrack: AudioTrack by lazy {
        // The buffer is the minimum size reported for this format, and MODE_STREAM plays audio as
        // it is written in chunks instead of loading it all at once.
        AudioTrack(
            AudioManager.STREAM_MUSIC,
            16000,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
            AudioTrack.MODE_STREAM
        )
    }

    /**
     * Set to true under synchronizedObj by pauseText2SpeechStream.
     */
    internal var stopped = false

    internal val synchronizedObj = Any()

    /**
     * Kept so pauseText2SpeechStream can cancel the running streaming synthesis and drop the
     * reference.
     */
    internal var streamText2SpeechJob: Job? = null

    fun text2SpeechStream(
        text: String
    ): Flow<NetWorkResult<Text2SpeechResult>> =
        text2SpeechStreamBlock(
            this,
            text
        )

    /**
     * The flag is set under the lock before playback is paused and the job cancelled, so code that
     * checks stopped under synchronizedObj sees it before the job ends. Nothing here sets stopped
     * back to false.
     */
    fun pauseText2SpeechStream() {
        synchronized(synchronizedObj) {
            stopped = true
        }
        audioTrack.pause()
        streamText2SpeechJob?.cancel()
        streamText2SpeechJob = null
    }

    /**
     * 语音实时转文字，点击一次开始，再点击一次停止
     */
    @SuppressLint("InlinedApi")
    fun startSpeech2TextContinuousOrStop(): Flow<NetWorkResult<Speech2TextResult>> =
        startSpeech2TextContinuousOrStopBlock(
            this
        )

    /**
     * 创建一个新的语音流
     * @return AudioConfig?
     */
    private fun createAudioConfigOrNull(): AudioConfig? {
        // Returns null instead of throwing when the SDK cannot open the WAV output; the name
        // passed is the bare timestamped name, not a path inside audioFolder.
        return try {
            AzureSpeech.createAudioConfig(
                getNewAudioName()
            )
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 文字转语音，合成的语音保存成 wav 文件
     * @param text String
     * @return Flow<NetWorkResult<Text2SpeechResult>>
     */
    fun text2Speech(text: String): Flow<NetWorkResult<Text2SpeechResult>> =
        callbackFlow<NetWorkResult<Text2SpeechResult>> {
            // Rebuilds config and synthesizer only when one of them is null.
            ensureSpeechConfigAndSynthesizer()
            if (synthesizer == null) {
                if (isActive) trySend(
                    NetWorkResult.Error(
                        exception = NullPointerException("synthesizer must null be null, make sure you call init first")
                    )
                )
            }
            try {
                if (isActive) trySend(NetWorkResult.Loading)
                // The synthesizer from init plays through the default speaker while get() blocks
                // until synthesis ends; result.audioData then holds the whole output as raw 16 kHz
                // PCM.
                val result = synthesizer!!.SpeakTextAsync(text).get()
                // Reasons other than completion and Canceled send nothing after Loading.
                when (result.reason) {
                    ResultReason.SynthesizingAudioCompleted -> {
                        // A new timestamped name replaces audioPcmName and the file is overwritten
                        // rather than appended to; recordCallback also writes later microphone
                        // chunks to this same name.
                        audioPcmName = getNewAudioPcmName()
                        context.saveBytesToFile(audioFolder, audioPcmName!!, result.audioData, false)
                        // convert2WavFile reads the PCM file named by audioPcmName, so it must
                        // follow the save above.
                        val uri = convert2WavFile()
                        if (isActive) trySend(NetWorkResult.Success(Text2SpeechResult(result, true, uri)))
                    }

                    ResultReason.Canceled -> {
                        val details = SpeechSynthesisCancellationDetails.fromResult(result)
                        // Error marks a service or connection failure with its details and code;
                        // any other cancellation reason is sent as Cancelled.
                        if (details.reason == CancellationReason.Error) {
                            if (isActive) trySend(
                                NetWorkResult.Error(
                                    reason = NetWorkResult.Error.Reason.Error,
                                    msg = details.errorDetails,
                                    code = details.errorCode.value
                                )
                            )
                        } else {
                            if (isActive) trySend(
                                NetWorkResult.Error(
                                    reason = NetWorkResult.Error.Reason.Cancelled,
                                    msg = details.errorDetails,
                                    code = details.errorCode.value
                                )
                            )
                        }
                    }

                    else -> {}
                }
                result.close()
            } catch (e: Exception) {
                e.printStackTrace()
                if (isActive) trySend(NetWorkResult.Error(exception = e))
            }
            awaitClose {
                // Stops playback on the shared synthesizer when collection stops; the synthesizer
                // itself stays open.
                synthesizer?.StopSpeakingAsync()
            }
        }.flowOn(Dispatchers.IO)

    /**
     * @param isNeedSpeaking Boolean 是否需要直接输出到扬声器。默认值：true
     * @return SpeechSynthesizer?
     */
    internal fun createNewSynthesizerOrNull(
        isNeedSpeaking: Boolean = true
    ): SpeechSynthesizer? {
        // speechConfig!! turns a missing config into an exception that the catch maps to null, so
        // callers check for null instead of catching.
        return try {
            if (isNeedSpeaking)
                AzureSpeech.createSynthesizerWithSpeaking(
                    speechConfig!!
                )
            else AzureSpeech.createSynthesizerWithOutSpeaking(speechConfig!!)
        } catch (e: Throwable) {
            null
        }
    }

    internal var audioName: String? = null
    internal var audioPcmName: String? = null
    /**
     * Names use millisecond timestamps, so two names made in the same millisecond are equal.
     */
    internal fun getNewAudioName() =
        "azure${System.currentTimeMillis()}.wav"

    internal fun getNewAudioPcmName() =
        "azure${System.currentTimeMillis()}.pcm"

    @SuppressLint("NewApi")
    internal fun convert2WavFile(): Uri? {
        // Also records the new WAV name in audioName as a side effect.
        audioName = getNewAudioName()
        var wholePath = audioFolder + File.separator + audioPcmName
        val wavWholePath = audioFolder + File.separator + audioName
        // The 16000 Hz, mono, 16-bit header matches the Raw16Khz16BitMonoPcm output set in
        // createSpeechConfig, so the WAV file plays at the right speed.
        PcmToWavUtil(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT).pcmToWav(
            wholePath,
            wavWholePath
        )
        return getUriOrNull(context, wavWholePath)
    }

    internal fun getUriOrNull(
        context: Context,
        wholePath: String
    ): Uri? {
        return try {
            // Returns a file Uri for the path, or null if one cannot be built.
            Uri.fromFile(File(wholePath))
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 将更新麦克风流
     * @return MicrophoneStream
     */
    internal fun createMicrophoneStream(): MicrophoneStream {
        // Only one microphone stream is open at a time; the old one is closed before the new one
        // is stored.
        releaseMicrophoneStream()
        return MicrophoneStream(audioManager, recordCallback).also {
            this.microphoneStream = it
        }
    }

    private fun releaseMicrophoneStream() {
        microphoneStream?.close()
        microphoneStream = null
    }

    internal fun createNewConnectionOrNull(): Connection? {
        return try {
            // Needs the synthesizer from init; without it the !! throws and null is returned.
            AzureSpeech.createConnection(synthesizer!!)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 创建一个新的 SpeechConfig
     * @return SpeechConfig?
     */
    internal fun createNewSpeechConfigOrNull(): SpeechConfig? {
        // Key and region are null until init, so this returns null before init is called.
        return try {
            AzureSpeech.createSpeechConfig(
                subscriptionKey!!,
                region!!,
                voiceName
            )
        } catch (e: Throwable) {
            null
        }
    }

    private fun createNewSpeechRecognizerOrNull(): SpeechRecognizer? {
        return try {
            AzureSpeech.createSpeechRecognizer(
                speechConfig!!
            )
        } catch (e: Throwable) {
            null
        }
    }

    internal fun release() {
        releaseMicrophoneStream()
        speechConfig?.close()
        synthesizer?.close()
        // get() blocks until stopping continuous recognition has finished.
        speechRecognizer?.stopContinuousRecognitionAsync()?.get()
    }

    private fun ensureSpeechConfigAndRecognizer() {
        // Both are replaced together so the new recognizer is built from the new config.
        if (speechConfig == null || speechRecognizer == null) {
            speechConfig = createNewSpeechConfigOrNull()
            speechRecognizer = createNewSpeechRecognizerOrNull()
        }
    }

    private fun ensureSpeechConfigAndSynthesizer() {
        if (speechConfig == null || synthesizer == null) {
            speechConfig = createNewSpeechConfigOrNull()
            synthesizer = createNewSynthesizerOrNull()
        }
    }

    companion object {
        /** Called by the Java adapter RecorderAudioListener; the same as the recorder callback. */
        @JvmStatic
        fun onRecordedData(tts: AzureTTS, audioData: ByteArray) = tts.recordCallback.onAudioData(audioData)
    }
}

/**
 * The defaults apply only when arguments are left out; createNewSpeechConfigOrNull always passes
 * the values stored by init.
 */
fun AzureSpeech.createSpeechConfig(
    subscriptionKey: String = "YOUR_SUBSCRIPTION_KEY",
    region: String = "eastus",
    voiceName: MicrosoftVoiceName = MicrosoftVoiceName.EN_US_AvaMultilingualNeural
): SpeechConfig = SpeechConfig.fromSubscription(subscriptionKey, region).apply {
    // Raw 16 kHz, 16-bit mono PCM has no WAV header, so one second of audio is 16000 × 2 = 32000
    // bytes: the rate of audioTrack and of the WAV header in convert2WavFile.
    setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Raw16Khz16BitMonoPcm)
    // voiceName.voice is the SDK voice name that synthesis will use.
    setSpeechSynthesisVoiceName(voiceName.voice)
}

/**
 * With a null AudioConfig the SDK plays nothing and returns the audio only in the result;
 * createNewSynthesizerOrNull uses this when isNeedSpeaking is false.
 */
fun AzureSpeech.createSynthesizerWithOutSpeaking(
    config: SpeechConfig?
) = SpeechSynthesizer(config, null)

/**
 * Without an AudioConfig the recognizer takes input from the default microphone.
 */
fun AzureSpeech.createSpeechRecognizer(
    config: SpeechConfig?
) = SpeechRecognizer(config)


/**
 * Without an AudioConfig the synthesizer plays through the default speaker and also returns the
 * audio in the result.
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

/**
 * The connection is tied to the given synthesizer and is closed on lifecycle destroy.
 */
fun AzureSpeech.createConnection(
    synthesizer: SpeechSynthesizer?,
) = Connection.fromSpeechSynthesizer(synthesizer)
