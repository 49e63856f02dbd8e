// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// speech recognition. It listens to 16 kHz 16-bit mono PCM (the stream input, or else the default microphone
// through android.media.AudioRecord) in 100 ms frames. A frame louder than -30 dBFS is speech; a phrase ends after
// half a second of quieter frames, at stop, or with the stream. A phrase's text is derived from its audio: one word
// per stretch of one pitch, the pitch in hertz from the zero crossings, to 10 Hz ("440Hz 660Hz"). Partial texts come
// as recognizing events while the phrase goes on, the final one as a recognized event.
package com.microsoft.cognitiveservices.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;
import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class SpeechRecognizer implements AutoCloseable {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_BYTES = SAMPLE_RATE / 10 * 2;
    private static final int PHRASE_END_FRAMES = 5;
    private static final double SPEECH_RMS = Short.MAX_VALUE * 0.0316;

    public final EventHandlerImpl<SpeechRecognitionEventArgs> recognizing = new EventHandlerImpl<>();
    public final EventHandlerImpl<SpeechRecognitionEventArgs> recognized = new EventHandlerImpl<>();
    public final EventHandlerImpl<SpeechRecognitionCanceledEventArgs> canceled = new EventHandlerImpl<>();
    /**
     * Only these four events exist here, whereas the SDK's recognizer also raises sessionStarted,
     * speechStartDetected and speechEndDetected.
     */
    public final EventHandlerImpl<SessionEventArgs> sessionStopped = new EventHandlerImpl<>();

    private final AudioConfig audioConfig;
    private final List<String> words = new ArrayList<>();
    private long speechBytes;
    private int quietFrames;
    private volatile boolean stopRequested;
    private Thread worker;

    public SpeechRecognizer(SpeechConfig speechConfig) {
        this(speechConfig, null);
    }

    public SpeechRecognizer(SpeechConfig speechConfig, AudioConfig audioConfig) {
        if (speechConfig == null) throw new NullPointerException("speechConfig");
        this.audioConfig = audioConfig;
    }

    public Future<SpeechRecognitionResult> recognizeOnceAsync() {
        return CompletableFuture.supplyAsync(() -> listen(true));
    }

    public synchronized Future<Void> startContinuousRecognitionAsync() {
        stopRequested = false;
        worker = new Thread(() -> listen(false), "speech-recognizer");
        worker.start();
        return CompletableFuture.completedFuture(null);
    }

    /** Ends listening; the phrase under way comes as a final result before this returns. */
    public Future<Void> stopContinuousRecognitionAsync() {
        stopRequested = true;
        // This waits for the listening thread, so the returned future is already complete; the
        // SDK's stop runs in the background and completes its future later.
        Thread running = worker;
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void close() {
        stopContinuousRecognitionAsync();
    }

    private SpeechRecognitionResult listen(boolean once) {
        PullAudioInputStreamCallback input = audioConfig != null ? audioConfig.input : defaultMicrophone();
        SpeechRecognitionResult result = null;
        try {
            byte[] frame = new byte[FRAME_BYTES];
            int read;
            while ((result == null || !once) && !stopRequested && (read = input.read(frame)) > 0) {
                result = hear(frame, read);
            }
            if (result == null || !once) {
                SpeechRecognitionResult last = endPhrase();
                if (result == null) result = last;
            }
            if (result == null) result = new SpeechRecognitionResult(ResultReason.NoMatch, "", BigInteger.ZERO, null);
        } catch (Exception e) {
            result = new SpeechRecognitionResult(ResultReason.Canceled, "", BigInteger.ZERO, String.valueOf(e));
            canceled.fireEvent(this, new SpeechRecognitionCanceledEventArgs(result));
        } finally {
            if (audioConfig == null) input.close();
        }
        sessionStopped.fireEvent(this, new SessionEventArgs());
        return result;
    }

    /** Takes one frame; gives the final result when this frame ends a phrase. */
    private SpeechRecognitionResult hear(byte[] frame, int length) {
        ShortBuffer samples = ByteBuffer.wrap(frame, 0, length & ~1).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int count = samples.remaining();
        int crossings = 0;
        double sum = 0;
        for (int i = 0; i < count; i++) {
            short sample = samples.get(i);
            sum += (double) sample * sample;
            if (i > 0 && (sample >= 0) != (samples.get(i - 1) >= 0)) crossings++;
        }
        if (count == 0 || Math.sqrt(sum / count) < SPEECH_RMS) {
            return words.isEmpty() || ++quietFrames < PHRASE_END_FRAMES ? null : endPhrase();
        }
        quietFrames = 0;
        speechBytes += length;
        String word = Math.round(crossings * (double) SAMPLE_RATE / 20 / count) * 10 + "Hz";
        if (words.isEmpty() || !words.get(words.size() - 1).equals(word)) words.add(word);
        recognizing.fireEvent(this, new SpeechRecognitionEventArgs(phrase(ResultReason.RecognizingSpeech)));
        return null;
    }

    private SpeechRecognitionResult endPhrase() {
        if (words.isEmpty()) return null;
        SpeechRecognitionResult result = phrase(ResultReason.RecognizedSpeech);
        words.clear();
        speechBytes = 0;
        quietFrames = 0;
        recognized.fireEvent(this, new SpeechRecognitionEventArgs(result));
        return result;
    }

    private SpeechRecognitionResult phrase(ResultReason reason) {
        BigInteger ticks = BigInteger.valueOf(speechBytes * 10_000_000L / (SAMPLE_RATE * 2));
        return new SpeechRecognitionResult(reason, String.join(" ", words), ticks, null);
    }

    private static PullAudioInputStreamCallback defaultMicrophone() {
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, FRAME_BYTES * 2);
        record.startRecording();
        return new PullAudioInputStreamCallback() {
            @Override
            public int read(byte[] dataBuffer) {
                return record.read(dataBuffer, 0, dataBuffer.length);
            }

            @Override
            public void close() {
                record.release();
            }
        };
    }
}
