/*
 * Exercises the speech library under Robolectric: Azure text-to-speech and recognition, the ASR
 * client and factory, the recorder, Bluetooth headset lookup and silence detection. The microphone
 * helper replaces AudioRecord input with tone PCM built by pcm and plays it five times faster than
 * real time, and firstSuccess blocks until a matching Success arrives. Saved WAV files are checked
 * through their header fields, read by int. Two shadows registered for the class stand in for
 * parts of the platform that Robolectric does not provide as needed.
 */
package com.lee.tts

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lee.kt.leeutils.result.NetWorkResult
import com.lee.tts.azure.AsrResult
import com.lee.tts.azure.AsrStatus
import com.lee.tts.azure.AzureTTS
import com.lee.tts.azure.MicrophoneStream
import com.lee.tts.azure.Speech2TextResult
import com.lee.tts.azure.Text2SpeechResult
import com.lee.tts.recorder.CommonRecorder
import com.lee.tts.recorder.RecorderIdleListener
import com.lee.tts.recorder.SilenceDetector
import com.lee.tts.structure.AliyunConfig
import com.lee.tts.structure.AsrClient
import com.lee.tts.structure.AsrServiceFactory
import com.lee.tts.structure.AzureConfig
import com.lee.tts.structure.CommonAsrConfig
import com.lee.tts.utils.BluetoothHeadsetManager
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowAudioManager
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Every test here uses PlatformAudioManager in place of the AudioManager shadow and
 * WavDurationRetriever in place of MediaMetadataRetriever.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlatformAudioManager::class, WavDurationRetriever::class])
class SpeechLibraryTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun azureTtsStreamsSpeechToTheAudioTrackAndSavesItAsWav() {
        val played = ByteArrayOutputStream()
        var playedRate = 0
        // Every byte written to any AudioTrack is collected, along with the sample rate of the
        // last write.
        ShadowAudioTrack.addAudioDataListener { _, data, format -> played.write(data); playedRate = format.sampleRate }
        val tts = AzureTTS(context = app, audioDataCallback = {}).init()
        val text = "Hello from the speech library"
        val seen = CopyOnWriteArrayList<NetWorkResult<Text2SpeechResult>>()
        // onEach records every emission, while firstSuccess waits up to 30 s for the first Success
        // and returns its data.
        val result = tts.text2SpeechStream(text).onEach { seen.add(it) }.firstSuccess().data

        assertEquals(NetWorkResult.Loading, seen.first())
        val wav = File(result.fileUri!!.path!!).readBytes()
        assertTrue(result.isEnd)
        // In the 44-byte WAV header, the sample rate sits at offset 24 and the audio data starts
        // at offset 44.
        assertEquals(playedRate, wav.int(24))
        assertArrayEquals(played.toByteArray(), wav.copyOfRange(44, wav.size))
        // played at the track's rate, the speech lasts as long as espeak-ng's own rendering of the text
        val spoken = ProcessBuilder("espeak-ng", "--stdout", "-v", "en-us", text).start().inputStream.readAllBytes()
        // The comparison is in seconds: data bytes divided by 2 bytes per sample, then by the
        // rate. For example, 32,044 bytes at 16,000 Hz give 1.0 s, and 0.2 s is the tolerance
        // allowed.
        assertEquals((spoken.size - 44) / 2.0 / spoken.int(24), played.size() / 2.0 / playedRate, 0.2)
    }

    @Test
    fun azureTtsFlowsSendAnErrorWhenCalledBeforeInit() {
        val tts = AzureTTS(context = app, audioDataCallback = {})
        // Before init, the text-to-speech stream emits exactly one item, and it is an Error.
        assertTrue(runBlocking { tts.text2SpeechStream("Hello").toList() }.single() is NetWorkResult.Error)
        for (flow in listOf(tts.speech2Text(), tts.speech2TextIntermediate())) {
            // Each recognition flow must reach an Error within 10 s.
            runBlocking { withTimeout(10_000) { flow.first { it is NetWorkResult.Error } } }
        }
    }

    @Test
    fun asrServiceRecordsUntilSilenceAndReturnsTextAudioAndDuration() {
        // The microphone gives 600 ms of a 440 Hz tone and then endless silence.
        microphone(440 to 600)
        val idle = CountDownLatch(1)
        val listener = object : RecorderIdleListener {
            override fun onAudioData(audioData: ByteArray) {}
            override fun onIdleDetected() = idle.countDown()
        }
        // 300 ms of silence counts as idle, and onIdleDetected opens the latch the test waits on.
        val common = CommonAsrConfig(app, app.audioManager(), silenceDurationThreshold = 300, recorderIdleListener = listener)
        val client = AsrClient().setService(AsrServiceFactory.getService("azure", AzureConfig("token", "eastus", common)))
        val seen = CopyOnWriteArrayList<AsrStatus>()
        val end = runBlocking {
            // Collection runs on IO, so the runBlocking thread is free to wait on the latch.
            val recording = launch(Dispatchers.IO) {
                client.startOrStopSpeech2Text().collect { if (it is NetWorkResult.Success) seen.add(it.data.asrStatus) }
            }
            assertTrue(idle.await(20, TimeUnit.SECONDS))
            assertTrue(client.recording)
            // A second call while recording stops the recording, and the test waits for the
            // Success whose status is END.
            client.startOrStopSpeech2Text().firstSuccess { it.asrStatus == AsrStatus.END }.data.also { recording.cancel() }
        }

        // The statuses must appear in this order, with repeats allowed.
        assertEquals(listOf(AsrStatus.PREPARE, AsrStatus.PREPARED, AsrStatus.RECORDING), seen.distinct())
        assertEquals("440Hz", end.text2Show)
        assertTrue(end.isEnd)
        val wav = File(end.fileUri!!.path!!).readBytes()
        assertEquals(16000, wav.int(24))
        assertTrue(end.duration.toLong() >= 600)
        // At 16 kHz, 16-bit mono is 32 bytes per millisecond, so 19,200 data bytes would give a
        // duration of 600.
        assertEquals((wav.size - 44) / 32L, end.duration.toLong())
    }

    @Test
    fun continuousRecognitionStreamsPartialAndFinalTextsAndStopsWithTheRecording() {
        // A 300 ms tone, 600 ms of silence, then another 300 ms tone.
        microphone(440 to 300, 0 to 600, 660 to 300)
        val tts = AzureTTS(context = app, audioDataCallback = {}).init()
        val texts = CopyOnWriteArrayList<String>()
        val stopped = runBlocking {
            val listening = launch(Dispatchers.IO) {
                tts.startSpeech2TextContinuousOrStop().collect { if (it is NetWorkResult.Success) texts.add(it.data.text2Show) }
            }
            // The test polls every 20 ms, for up to 20 s, until the combined text has arrived.
            withTimeout(20_000) { while ("440Hz 660Hz" !in texts) delay(20) }
            tts.startSpeech2TextContinuousOrStop().firstSuccess().data.also { listening.cancel() }
        }

        // The texts grow as recognition goes on: first the first tone's text alone, then both
        // tones' texts together.
        assertEquals(listOf("440Hz", "440Hz 660Hz"), texts.distinct())
        assertTrue(stopped.isEnd)
        assertEquals(16000, File(stopped.fileUri!!.path!!).readBytes().int(24))
    }

    @Test
    fun intermediateRecognitionStreamsPartialResultsBeforeTheFinalOne() {
        microphone(440 to 300, 660 to 300)
        val tts = AzureTTS(context = app, audioDataCallback = {}).init()
        val results = CopyOnWriteArrayList<SpeechRecognitionResult>()
        // The predicate records each Success as it is checked and stops at the first final result,
        // so results holds every partial result as well as the final one.
        tts.speech2TextIntermediate().firstSuccess { results.add(it); it.reason == ResultReason.RecognizedSpeech }

        assertEquals(ResultReason.RecognizingSpeech, results.first().reason)
        assertEquals("440Hz", results.first().text)
        assertEquals("440Hz 660Hz", results.last().text)
        // 6,000,000 ticks of 100 ns equal 600 ms, the length of the two 300 ms tones together.
        assertEquals(6_000_000L, results.last().duration.toLong())
    }

    @Test
    fun commonRecorderRecordsThroughTheConnectedHeadsetAndHandsOnItsPcm() {
        // 100 ms at 16 kHz is 1,600 samples, or 3,200 bytes, which matches the single read below.
        microphone(440 to 100)
        val audioManager = app.audioManager()
        val headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()
        val builtIn = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build()
        // Both a built-in earpiece and an SCO headset are available, and the stream is expected to
        // choose the headset.
        shadowOf(audioManager).setAvailableCommunicationDevices(listOf(builtIn, headset))
        val received = ByteArrayOutputStream()
        val stream = MicrophoneStream(audioManager) { received.write(it) }
        assertEquals(headset, audioManager.communicationDevice)

        // The read fills all 3,200 requested bytes and hands the same PCM to the callback.
        assertEquals(3200, stream.read(ByteArray(3200)))
        stream.close()
        assertArrayEquals(pcm(440 to 100), received.toByteArray())
        // Closing the stream clears the communication device.
        assertNull(audioManager.communicationDevice)
        // a released recorder no longer hears of device changes
        var deviceReports = 0
        CommonRecorder(audioManager, null, object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(added: Array<out AudioDeviceInfo>?) { deviceReports++ }
        }).release()
        shadowOf(audioManager).addInputDevice(headset, true)
        // The count stays at the single report from before release, so the input device added
        // after release must not add a second one.
        assertEquals(1, deviceReports)
    }

    @Test
    fun bluetoothHeadsetManagerNamesTheConnectedHeadsetByNameBeforeAddress() {
        // The permission is granted so that the manager may read connected devices and their
        // names.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice("00:03:93:12:34:56")
        shadowOf(device).setName("Galaxy Buds2")
        val proxy = Shadow.newInstanceOf(BluetoothHeadset::class.java)
        shadowOf(proxy).addConnectedDevice(device)
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, proxy)
        // The callback receives the brand that the manager derives from the device's name.
        assertEquals("Samsung", headsetBrand())
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        // With Bluetooth unsupported, the callback receives null, which differs from the "none"
        // returned when it is never called.
        assertNull(headsetBrand())
    }

    /** What BluetoothHeadsetManager hands its callback, or "none" if nothing within ten seconds. */
    private fun headsetBrand(): String? {
        // "none" stays only if the callback never runs, and it tells that case apart from a
        // callback with null.
        var brand: String? = "none"
        // The coroutine runs on the main looper, so the loop below must idle that looper for the
        // coroutine and its callbacks to run.
        val job = CoroutineScope(Dispatchers.Main).launch { BluetoothHeadsetManager(app).getConnectedHeadsetBrand { brand = it } }
        val deadline = System.currentTimeMillis() + 10_000
        while (job.isActive && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return brand
    }

    @Test
    fun silenceDetectorReportsOnlySilenceThatLastsTheThresholdAndSoundRestartsTheCount() {
        val detector = SilenceDetector(silenceDurationThreshold = 100)
        val quiet = ByteArray(3200)
        // The first quiet chunk only starts the count, which has not yet reached 100 ms.
        assertFalse(detector.checkSilence(quiet))
        Thread.sleep(120)
        assertTrue(detector.checkSilence(quiet))
        // Sound resets the count, so the quiet chunk that follows starts a new one and returns
        // false.
        assertFalse(detector.checkSilence(pcm(440 to 100)))
        assertFalse(detector.checkSilence(quiet))
    }

    @Test
    fun asrServiceFactoryBuildsOnlyRegisteredServicesFromTheirOwnConfig() {
        val common = CommonAsrConfig(app, app.audioManager())
        // No service is registered under "aliyun", so the factory returns null, while "azure"
        // given the wrong config type throws.
        assertNull(AsrServiceFactory.getService("aliyun", AliyunConfig("token", "key", common)))
        assertThrows(IllegalArgumentException::class.java) { AsrServiceFactory.getService("azure", AliyunConfig("token", "key", common)) }
    }

    /** 16 kHz 16-bit mono PCM of [tones] (hertz to milliseconds, 0 Hz is silence). */
    private fun pcm(vararg tones: Pair<Int, Int>): ByteArray {
        // There are 16 samples per millisecond at 16 kHz, each with an amplitude of 8,000. For
        // example, 440 to 100 gives 1,600 samples, and 0 Hz gives sin(0) = 0 throughout.
        val samples = tones.flatMap { (hz, ms) -> List(16 * ms) { (8000 * sin(2 * PI * hz * it / 16000)).toInt().toShort() } }
        // The samples are packed as little-endian shorts, the 16-bit PCM layout that AudioRecord
        // delivers.
        return ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply { samples.forEach { putShort(it) } }.array()
    }

    /** Feeds the microphone [pcm] of [tones], then silence, at five times real time. */
    private fun microphone(vararg tones: Pair<Int, Int>) {
        val audio = pcm(*tones)
        var position = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                // Real time would be size / 32 ms, and size / 160 is a fifth of that: 3,200 bytes,
                // 100 ms of audio, sleep 20 ms.
                Thread.sleep(size / 160L)
                // position carries over between reads, and once the audio runs out, getOrElse
                // fills the rest with zero bytes of silence.
                repeat(size) { audioData[offset + it] = audio.getOrElse(position++) { 0 } }
                return size
            }
        })
    }

    /**
     * Only Success items are considered, and the first whose data passes until is returned; after
     * 30 s, withTimeout throws instead.
     */
    private fun <T> Flow<NetWorkResult<T>>.firstSuccess(until: (T) -> Boolean = { true }) =
        runBlocking { withTimeout(30_000) { filterIsInstance<NetWorkResult.Success<T>>().first { until(it.data) } } }

    /**
     * Reads the 4-byte little-endian int that starts at offset, as WAV header fields are stored.
     */
    private fun ByteArray.int(offset: Int) = ByteBuffer.wrap(this, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int
}

/** The platform's media parsing is not in Robolectric: this one reads a WAV file's duration from its header. */
@Implements(MediaMetadataRetriever::class)
class WavDurationRetriever {
    /**
     * extractMetadata reads the file at the path set here.
     */
    private var path = ""

    @Implementation
    fun setDataSource(path: String) {
        this.path = path
    }

    /**
     * keyCode is ignored: the duration in milliseconds is data bytes × 1000 divided by the
     * header's byte rate at offset 28. For example, 32,000 data bytes at 32,000 bytes per second
     * give 1000.
     */
    @Implementation
    fun extractMetadata(keyCode: Int): String =
        File(path).readBytes().let { (it.size - 44) * 1000L / ByteBuffer.wrap(it, 28, 4).order(ByteOrder.LITTLE_ENDIAN).int }.toString()
}

/** As on a device, and unlike Robolectric's shadow, registering no device callback does nothing. */
@Implements(AudioManager::class)
class PlatformAudioManager : ShadowAudioManager() {
    @Implementation
    override fun registerAudioDeviceCallback(callback: AudioDeviceCallback?, handler: Handler?) {
        // A null callback is ignored, and only a real one is passed to the shadow.
        if (callback != null) super.registerAudioDeviceCallback(callback, handler)
    }
}
