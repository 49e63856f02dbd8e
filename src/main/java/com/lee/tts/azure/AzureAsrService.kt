/*
 * Runs Azure continuous speech recognition on microphone audio and reports progress as a Flow of
 * NetWorkResult<AsrResult>. While it runs, the same audio is saved to a PCM file, which becomes a
 * WAV file at the end. startOrStopSpeech2TextContinuous works as a toggle: the first call builds a
 * recognizer over a MicrophoneStream and emits PREPARE, PREPARED and then RECORDING updates from
 * the SDK's recognizing and recognized events. The next call stops the SDK, and an END update
 * carrying the text, WAV Uri and length follows. That END update comes either from a recognized
 * event arriving after the stop, sent into the start flow, or from the stop call itself;
 * givenLastResult lets only one of them run stopRecognition. The flags, the text list, the file
 * names and the recognizer are fields shared by these calls, the SDK event threads and the
 * recorder callback.
 */
package com.lee.tts.azure

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lee.kt.leeutils.extensions.createDirectory
import com.lee.kt.leeutils.extensions.getStoragePath
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.tts.recorder.CommonRecorder
import com.lee.tts.recorder.RecorderListener
import com.lee.tts.recorder.SilenceDetector
import com.lee.tts.structure.AsrService
import com.lee.tts.structure.AzureConfig
import com.lee.tts.utils.AudioFileWriter
import com.lee.tts.utils.PcmToWavUtil
import com.microsoft.cognitiveservices.speech.SessionEventArgs
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import com.microsoft.cognitiveservices.speech.util.EventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import java.io.File
import java.math.BigInteger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

@OptIn(ExperimentalCoroutinesApi::class)
class AzureAsrService(private val config: AzureConfig) : AsrService {

    private val context: Context get() = config.commonConfig.context
    /**
     * One retriever is made on first use and reused for every duration read; each read points it
     * at a new file.
     */
    private val retriever: MediaMetadataRetriever by lazy { MediaMetadataRetriever() }

    /**
     * The PCM writer for the current session: startRecognition creates it, releaseAudioWriter
     * closes it and sets it to null, and recordCallback writes nothing while it is null.
     */
    private var audioFileWriter: AudioFileWriter? = null
    private val audioFolder: String by lazy { context.getStoragePath() + "/azure/asr" }
    private var audioName = AtomicReference<String?>(null)
    /**
     * The PCM file name, set when a session starts; stopRecognition must read it before clear()
     * sets it to null.
     */
    private var audioPcmName = AtomicReference<String?>(null)
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * Holds the final results in arrival order. The recognizing handler adds a partial text only
     * long enough to build the display string, then removes it.
     */
    private val speech2TextContent = CopyOnWriteArrayList<String>()
    /**
     * While this is true, recordCallback skips writing, so abandon() can drop buffered data
     * without new audio being written during the discard.
     */
    private val shouldAbandon = AtomicBoolean(false)

    /**
     * Built lazily from the configured silence threshold; checkSilence picks which idle-listener
     * callback runs for each chunk.
     */
    private val silenceDetector by lazy { SilenceDetector(silenceDurationThreshold = config.commonConfig.silenceDurationThreshold) }

    private val ownerOrNull get() = config.commonConfig.owner?.get()

    /**
     * Called with each chunk of recorded bytes. A silent chunk triggers onIdleDetected and any
     * other chunk goes to onAudioData. Unless an abandon is in progress, every chunk is also added
     * to the PCM file.
     */
    private val recordCallback: RecorderListener = RecorderListener { audioData ->

        if (silenceDetector.checkSilence(audioData)) {
            Log.i("audioslient==","进入静音回调")
            config.commonConfig.recorderIdleListener?.onIdleDetected()
        } else {
            config.commonConfig.recorderIdleListener?.onAudioData(audioData)
        }
        if (!shouldAbandon.get()) {
            audioFileWriter?.writeAudioData(audioData)
        }
    }

    /**
     * When the owner is destroyed, this clears the stored owner reference and releases all audio
     * and recognition resources; a null owner attaches nothing.
     */
    private fun attach2Owner(owner: LifecycleOwner?) {
        owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                config.commonConfig.owner?.clear()
                release()
            }
        })
    }


    /**
     * The toggle state: the start branch sets it, and the stop branch, release(),
     * terminateManually() and releaseMicAndSpeechRecognizer() clear it. The handlers read it to
     * choose between sending a RECORDING update and ending the session.
     */
    private var continuousListeningStarted = AtomicBoolean(false)
    private var microphoneStream: MicrophoneStream? = null

    /**
     * Synchronized on the service, the same lock stopRecognition uses, so a reset cannot run in
     * the middle of building the END result.
     */
    @Synchronized
    private fun clear() {
        duration = BigInteger.ZERO
        speech2TextContent.clear()
        audioName.set(null)
        audioPcmName.set(null)
    }

    /**
     * Closes any earlier stream first, so at most one stream made here is open; its chunks reach
     * recordCallback.
     */
    private fun createMicrophoneStream(): MicrophoneStream {
        releaseMicrophoneStream()

        val microphone = MicrophoneStream(config.commonConfig.audioManager, recordCallback)
        microphoneStream = microphone
        return microphone
    }

    /**
     * Rebuilds speechConfig from the current token and region, then binds a recognizer to a fresh
     * microphone stream; any failure returns null instead of throwing.
     */
    private fun createNewSpeechRecognizerOrNull(): SpeechRecognizer? {
        return try {
            speechConfig = createSpeechConfig(config.authToken, config.region)
            val audioConfig = AudioConfig.fromStreamInput(createMicrophoneStream())

            val speechRecognizer = SpeechRecognizer(speechConfig, audioConfig)
            this.speechRecognizer = speechRecognizer
            speechRecognizer
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Built from an authorization token, which refreshToken can later replace; returns null if the
     * SDK throws.
     */
    private fun createSpeechConfig(authToken: String, region: String): SpeechConfig? {
        try {
            val speechConfig = SpeechConfig.fromAuthorizationToken(authToken, region)
            speechConfig.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Raw24Khz16BitMonoPcm)
            return speechConfig
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * Stores the token for configs built later and also pushes it into the current config, if
     * there is one.
     */
    override fun refreshToken(newToken: String) {
        this.config.authToken = newToken
        speechConfig?.setAuthorizationToken(config.authToken)
    }

    /**
     * The PCM name is taken at start and the WAV name at stop, so a session's two files usually
     * get different timestamps.
     */
    private fun getNewAudioName(): String {
        return "azure${System.currentTimeMillis()}.wav"
    }

    private fun getNewAudioPcmName(): String {
        return "azure${System.currentTimeMillis()}.pcm"
    }

    private fun releaseAudioWriter() {
        audioFileWriter?.close()
        audioFileWriter = null
    }

    /**
     * Tears everything down: the mic, the writer and the config, then waits for the SDK to stop,
     * then resets flags and session data. Exceptions are printed and swallowed.
     */
    override fun release() {
        try {
            Log.d("ASR===", "release....")
            releaseMicrophoneStream()

            releaseAudioWriter()

            speechConfig?.close()
            speechRecognizer?.stopContinuousRecognitionAsync()?.get()
            continuousListeningStarted.set(false)
            isCurrentRecognizingWhenStop.set(false)
            clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun releaseMicrophoneStream() {
        microphoneStream?.close()
        microphoneStream = null
    }

    /**
     * Runs inside the start call's callbackFlow. The handlers made here capture this scope, so SDK
     * events that come after the stop call still send into the start flow.
     */
    private fun startRecognition(scope: ProducerScope<NetWorkResult<AsrResult>>) {
        try {
            val preparing = NetWorkResult.Success(AsrResult(asrStatus = AsrStatus.PREPARE))
            // trySend does not suspend, and a failed send is simply dropped.
            if (scope.isActive) scope.trySend(preparing)

            // Wipes any text and names left from an earlier session before new ones are set.
            clear()

            audioPcmName.set(getNewAudioPcmName())
            val pcmPath = "$audioFolder${File.separator}${audioPcmName.get()}"
            audioFileWriter = AudioFileWriter(pcmPath)

            // A null recognizer makes the first !! below throw, and the catch turns that into an
            // Error result and closes the flow.
            speechRecognizer = createNewSpeechRecognizerOrNull()

            // Shows the final results so far plus the current partial text. For example, finals
            // ["hello", "world"] with partial "how are" show "hello world how are", and afterwards
            // the list is back to its two entries.
            recognizingEventListener = EventHandler { _, args ->
                val text = args.result.text
                speech2TextContent.add(text)
                if (text.trim().isNotEmpty() && !continuousListeningStarted.get()) {
                    isCurrentRecognizingWhenStop.set(true)
                }
                val content = TextUtils.join(" ", speech2TextContent)
                speech2TextContent.removeAt(speech2TextContent.size - 1)
                Log.i(
                    "ASR===", "thread:  ${Thread.currentThread().name} Intermediate result received: $text"
                )
                // Partial results that arrive after the toggle is off are not sent.
                if (continuousListeningStarted.get()) {
                    val progress = NetWorkResult.Success(
                        AsrResult(
                            isEnd = false, fileUri = null, text2Show = content, asrStatus = AsrStatus.RECORDING
                        )
                    )
                    if (scope.isActive) scope.trySend(progress)
                }
            }

            // Each final result is kept. While listening, it is sent as a RECORDING update with
            // the SDK duration; once the toggle is off, the event that wins givenLastResult ends
            // the session.
            recognizedEventListener = EventHandler { _, args ->
                val text = args.result.text
                duration = args.result.duration
                val reason = args.result.reason
                speech2TextContent.add(text)
                val content = TextUtils.join(" ", speech2TextContent)
                Log.i(
                    "ASR===", "thread:  ${Thread.currentThread().name} Final result received: $text" + "  Reason: " + reason + "   Duration: " + duration
                )
                if (continuousListeningStarted.get()) {
                    Log.i(
                        "ASR===", "thread:  ${Thread.currentThread().name} give result by sdk,not end: $text" + "  Reason: " + reason + "   Duration: " + duration
                    )
                    val progress = NetWorkResult.Success(
                        AsrResult(
                            isEnd = false, fileUri = null, duration = duration, text2Show = content, asrStatus = AsrStatus.RECORDING
                        )
                    )
                    if (scope.isActive) scope.trySend(progress)
                } else {
                    // Races the stop call's one-second fallback: whichever flips givenLastResult
                    // first runs stopRecognition, and the other skips it.
                    if (givenLastResult.compareAndSet(false, true)) {
                        Log.i(
                            "ASR===", "thread:  ${Thread.currentThread().name} give result by sdk, end: $text" + "  Reason: " + reason + "   Duration: " + duration
                        )
                        stopRecognition(scope)
                    }
                }
            }

            cancelledEventListener = EventHandler { _, args -> Log.i("ASR===", "触发cancel " + args) }

            // Listeners are added before recognition starts. The stored references let
            // releaseMicAndSpeechRecognizer and terminateManually detach them later.
            speechRecognizer!!.recognizing.addEventListener(recognizingEventListener)
            speechRecognizer!!.recognized.addEventListener(recognizedEventListener)

            speechRecognizer!!.sessionStopped.addEventListener { _, _ ->
                Log.i("ASR===","thread:  ${Thread.currentThread().name}, stopped 调用，可能不是最终结束")
            }

            speechRecognizer!!.canceled.addEventListener(cancelledEventListener)

            // A stop call may clear the toggle during setup. In that case the recognizer is not
            // started, and that stop call, seeing hasSpeechRecognizerStarted false, produces the
            // END result itself.
            if (continuousListeningStarted.get()) {
                speechRecognizer!!.startContinuousRecognitionAsync().get()
                hasSpeechRecognizerStarted.set(true)
                val start = NetWorkResult.Success(AsrResult(asrStatus = AsrStatus.PREPARED))
                if (scope.isActive) scope.trySend(start)
                Log.i("ASR===", "thread:  ${Thread.currentThread().name}, 启动成功")
            } else {
                Log.i("ASR===", "thread:  ${Thread.currentThread().name},还没启动就已经停止")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("ASR===", "thread:  ${Thread.currentThread().name}, 给出异常结束，异常信息 ${e.message}")
            val error = NetWorkResult.Error(msg = e.message, exception = e)
            if (scope.isActive) scope.trySend(error)
            scope.close()
        }
    }

    private val isCurrentRecognizingWhenStop = AtomicBoolean(false)
    /**
     * Set once the SDK has started. The stop branch uses it to choose between waiting for the
     * SDK's last result and ending at once.
     */
    private val hasSpeechRecognizerStarted = AtomicBoolean(false)
    /**
     * Lets at most one path end a session: it is reset on each start and flipped from false to
     * true either by the recognized handler or by the stop fallback.
     */
    private val givenLastResult = AtomicBoolean(false)

    /**
     * The duration of the latest final result as the SDK reports it. RECORDING updates carry this
     * value, while END uses the WAV file's measured length.
     */
    private var duration: BigInteger = BigInteger.ZERO
    private var speechConfig: SpeechConfig? = null
    /**
     * Kept so the same handler objects can be detached later; the sessionStopped handler is added
     * inline and has no stored reference.
     */
    private var recognizingEventListener: EventHandler<SpeechRecognitionEventArgs>? = null
    private var recognizedEventListener: EventHandler<SpeechRecognitionEventArgs>? = null
    private var cancelledEventListener: EventHandler<SpeechRecognitionCanceledEventArgs>? = null

    /**
     * Kotlin runs initializers and init blocks in textual order, so this block must stay below the
     * fields it writes; otherwise a later speechConfig = null would overwrite the config made
     * here.
     */
    init {
        context.createDirectory(audioFolder)
        attach2Owner(ownerOrNull)
        speechConfig = createSpeechConfig(config.authToken, config.region)
    }

    /**
     * Runs from awaitClose when a flow closes. Listeners are detached first, so results delivered
     * while the SDK stops no longer reach the handlers; after that, resources are released and
     * session data is reset.
     */
    private fun releaseMicAndSpeechRecognizer() {
        Log.d("ASR===", "releaseMicAndSpeechRecognizer....")
        try {
            speechRecognizer?.recognizing?.removeEventListener(recognizingEventListener)
            speechRecognizer?.recognized?.removeEventListener(recognizedEventListener)
            speechRecognizer?.canceled?.removeEventListener(cancelledEventListener)
            releaseAudioWriter()
            releaseMicrophoneStream()
            clear()
            speechConfig?.close()
            speechRecognizer?.stopContinuousRecognitionAsync()?.get()
            isCurrentRecognizingWhenStop.set(false)
            continuousListeningStarted.set(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Converts the PCM file to WAV, deletes the PCM, measures the WAV, and sends END with the
     * text, the Uri and the length in milliseconds. The scope is closed whether or not END was
     * sent.
     */
    @Synchronized
    private fun stopRecognition(scope: ProducerScope<NetWorkResult<AsrResult>>) {
        Log.i(
            "ASR===", "thread:  ${Thread.currentThread().name}, when stop speech2TextContent: ${speech2TextContent.getOrNull(0)}"
        )
        audioName.set(getNewAudioName())
        // These paths are built before clear() below sets both names to null.
        val pcmPath = "$audioFolder${File.separator}${audioPcmName.get()}"
        val audioPath = "$audioFolder${File.separator}${audioName.get()}"
        // The WAV header is written from these values, so they must describe the PCM as it was
        // recorded.
        val pcmToWavUtil = PcmToWavUtil(CommonRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        pcmToWavUtil.pcmToWav(pcmPath, audioPath)
        val uri = context.getUriOrNull("$audioFolder${File.separator}${audioName.get()}")
        try {
            File(pcmPath).delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The text is joined before clear() empties the list.
        val content = TextUtils.join(" ", speech2TextContent)
        // The length is read from the WAV itself and is 0 if it cannot be read.
        val lastAudioDurationMills = retriever.getAudioDurationMills(audioPath)
        Log.i("ASR===", "thread:  ${Thread.currentThread().name} last audioDuration : $lastAudioDurationMills")
        clear()
        // Skipped when a new start has already turned the toggle back on.
        if (!continuousListeningStarted.get()) {
            val finished = NetWorkResult.Success(
                AsrResult(
                    isEnd = true,
                    fileUri = uri,
                    text2Show = content,
                    duration = lastAudioDurationMills.toBigInteger(),
                    asrStatus = AsrStatus.END
                )
            )
            if (scope.isActive) scope.trySend(finished)
        }
        // Closing ends the collector's flow and runs that flow's awaitClose cleanup.
        scope.close()
    }

    /**
     * Stops without producing any result: it detaches the listeners, closes the mic, writer and
     * config, waits for the SDK to stop, and resets the toggle and session data. Flows are not
     * closed here.
     */
    override suspend fun terminateManually() {
        Log.d("ASR===", "thread:  ${Thread.currentThread().name},stopRecordingManually....")
        speechRecognizer?.canceled?.removeEventListener(cancelledEventListener)
        speechRecognizer?.recognizing?.removeEventListener(recognizingEventListener)
        speechRecognizer?.recognized?.removeEventListener(recognizedEventListener)
        releaseMicrophoneStream()
        releaseAudioWriter()
        speechConfig?.close()
        speechRecognizer?.stopContinuousRecognitionAsync()?.get()
        clear()
        isCurrentRecognizingWhenStop.set(false)
        continuousListeningStarted.set(false)
        Log.d("ASR===", "thread:  ${Thread.currentThread().name},手动停止完成....")
    }

    @SuppressLint("InlinedApi")
    override fun startOrStopSpeech2TextContinuous(): Flow<NetWorkResult<AsrResult>> = callbackFlow {
        // Only one of the two compareAndSet branches can succeed, so a single call either starts
        // or stops.
        if (continuousListeningStarted.compareAndSet(false, true)) {
            givenLastResult.set(false)
            isCurrentRecognizingWhenStop.set(false)
            Log.i("ASR===", "thread:  ${Thread.currentThread().name},start")
            startRecognition(this)
        } else if (continuousListeningStarted.compareAndSet(true, false)) {
            // The mic and writer close first, so no further audio reaches the recognizer or the
            // PCM file before conversion.
            releaseMicrophoneStream()
            releaseAudioWriter()
            // Recognition never started, for example because the stop came during setup, so this
            // flow ends the session right away.
            if (!hasSpeechRecognizerStarted.get()) {
                Log.i(
                    "ASR===", "thread:  ${Thread.currentThread().name}, stop 的时候还未启动成功:self给出数据"
                )
                stopRecognition(this)
            } else {
                Log.i("ASR===", "thread:  ${Thread.currentThread().name},开始结束")
                speechRecognizer?.stopContinuousRecognitionAsync()?.get()
                hasSpeechRecognizerStarted.set(false)
                Log.i(
                    "ASR===",
                    "thread:  ${Thread.currentThread().name},掉完sdk结束，givenLastResult： ${givenLastResult.get()}"
                )
                // If the recognized handler has not already ended the session, this waits and then
                // ends it here, unless the handler does so during the wait.
                if (!continuousListeningStarted.get() && !givenLastResult.get()) {
                    // give the SDK a moment to deliver its final result before giving one ourselves
                    delay(1000)
                    // A new start during the wait turns the toggle back on, which cancels this
                    // fallback.
                    if (!continuousListeningStarted.get()) {
                        if (givenLastResult.compareAndSet(false, true)) {
                            Log.i("ASR===", "thread:  ${Thread.currentThread().name} give result by self, end")
                            stopRecognition(this)
                        }
                    }
                }
            }
        }
        // Keeps the flow open until stopRecognition or an error closes it, or until the collector
        // cancels; after that, the mic, the recognizer and the session data are released.
        awaitClose { releaseMicAndSpeechRecognizer() }
    }.flowOn(Dispatchers.IO)

    /**
     * True from a start call until a stop, release or terminateManually clears the toggle.
     */
    override fun recording(): Boolean = continuousListeningStarted.get()

    /**
     * Drops the audio and text gathered so far while the session keeps running; a call made while
     * another abandon is in progress does nothing.
     */
    override suspend fun abandon() {
        if (shouldAbandon.compareAndSet(false, true)) {
            audioFileWriter?.abandonPreviousData()
            speech2TextContent.clear()
            shouldAbandon.set(false)
        }
    }

    /** Called by the Java event adapters; each hands the event on to this service's own listener. */
    companion object {
        /**
         * The scope argument is unused. The event goes to the handler set by the latest
         * startRecognition, or nowhere if no handler is set.
         */
        @JvmStatic
        fun handleRecognizingEvent(service: AzureAsrService, scope: ProducerScope<*>, sender: Any?, args: SpeechRecognitionEventArgs) =
            service.recognizingEventListener?.onEvent(sender, args)

        @JvmStatic
        fun handleRecognizedEvent(service: AzureAsrService, scope: ProducerScope<*>, sender: Any?, args: SpeechRecognitionEventArgs) =
            service.recognizedEventListener?.onEvent(sender, args)

        /**
         * These two only log; they do not change or end the session.
         */
        @JvmStatic
        fun handleCanceledEvent(sender: Any?, args: SpeechRecognitionCanceledEventArgs) = Log.i("ASR===", "触发cancel " + args)

        @JvmStatic
        fun handleSessionStoppedEvent(sender: Any?, args: SessionEventArgs) =
            Log.i("ASR===","thread:  ${Thread.currentThread().name}, stopped 调用，可能不是最终结束")

        /**
         * Sends outside bytes through the same silence check and PCM writing that microphone audio
         * goes through.
         */
        @JvmStatic
        fun handleRecordedAudio(service: AzureAsrService, audioData: ByteArray) = service.recordCallback.onAudioData(audioData)
    }
}

/**
 * Returns the file's duration metadata in milliseconds. It returns 0 on any exception, a missing
 * key, or a value that does not parse as an Int.
 */
fun MediaMetadataRetriever.getAudioDurationMills(localPath: String?): Int {
    return try {
        setDataSource(localPath)
        extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).orEmpty().toIntOrNull() ?: 0
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

/**
 * Builds a file Uri for the path, returning null instead of throwing; the Context receiver is not
 * used.
 */
fun Context.getUriOrNull(wholePath: String): Uri? = runCatching { Uri.fromFile(File(wholePath)) }.getOrNull()
