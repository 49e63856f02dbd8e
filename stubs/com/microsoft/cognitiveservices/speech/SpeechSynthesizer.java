// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// speech synthesis. The audio comes from Debian's espeak-ng (16-bit mono PCM in a WAV on its stdout) in the language
// of the configured voice name ("en-US-JennyNeural" gives espeak-ng's voice "en-us"), resampled to the rate of the
// configured output format. Built without an audio config, the synthesizer also plays the audio on the default
// speaker (an android.media.AudioTrack); with an audio config that names a WAV file, it writes the audio there.
// SynthesisStarted fires first; synthesis runs to its end before a call's future completes, so StartSpeakingTextAsync
// gives the completed result.
package com.microsoft.cognitiveservices.speech;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class SpeechSynthesizer implements AutoCloseable {
    private static final int WAV_HEADER_BYTES = 44;

    public final EventHandlerImpl<SpeechSynthesisEventArgs> SynthesisStarted = new EventHandlerImpl<>();
    public final EventHandlerImpl<SpeechSynthesisEventArgs> Synthesizing = new EventHandlerImpl<>();
    public final EventHandlerImpl<SpeechSynthesisEventArgs> SynthesisCompleted = new EventHandlerImpl<>();
    public final EventHandlerImpl<SpeechSynthesisEventArgs> SynthesisCanceled = new EventHandlerImpl<>();
    /**
     * Synthesizing and WordBoundary never fire in this stub, whereas the SDK raises Synthesizing
     * with each audio chunk and WordBoundary for each word.
     */
    public final EventHandlerImpl<SpeechSynthesisWordBoundaryEventArgs> WordBoundary = new EventHandlerImpl<>();

    private final SpeechConfig config;
    private final boolean speaker;
    private final String wavFileOutput;
    private AudioTrack playing;

    public SpeechSynthesizer(SpeechConfig config) {
        this(config, null, true);
    }

    public SpeechSynthesizer(SpeechConfig config, AudioConfig audioConfig) {
        this(config, audioConfig, false);
    }

    private SpeechSynthesizer(SpeechConfig config, AudioConfig audioConfig, boolean speaker) {
        if (config == null) throw new NullPointerException("config");
        this.config = config;
        this.speaker = speaker;
        this.wavFileOutput = audioConfig == null ? null : audioConfig.wavFileOutput;
    }

    public Future<SpeechSynthesisResult> SpeakTextAsync(String text) {
        return CompletableFuture.supplyAsync(() -> synthesize(text));
    }

    public Future<SpeechSynthesisResult> StartSpeakingTextAsync(String text) {
        return CompletableFuture.supplyAsync(() -> synthesize(text));
    }

    public synchronized Future<Void> StopSpeakingAsync() {
        // Only cuts short playback already under way, and the call's future still completes. The
        // SDK's stop ends the synthesis itself.
        if (playing != null) {
            playing.pause();
            playing.flush();
        }
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public void close() {
        StopSpeakingAsync();
    }

    private SpeechSynthesisResult synthesize(String text) {
        long start = System.currentTimeMillis();
        SpeechSynthesisResult result;
        SynthesisStarted.fireEvent(this, new SpeechSynthesisEventArgs(
                new SpeechSynthesisResult(ResultReason.SynthesizingAudioStarted, new byte[0], null)));
        try {
            byte[] pcm = espeak(text);
            result = new SpeechSynthesisResult(ResultReason.SynthesizingAudioCompleted, pcm, null);
            String latency = String.valueOf(System.currentTimeMillis() - start);
            // Both latencies are the same time to the end of espeak-ng, so first-byte latency
            // equals finish latency, unlike the service's separate measures.
            result.getProperties().setProperty(PropertyId.SpeechServiceResponse_SynthesisFirstByteLatencyMs, latency);
            result.getProperties().setProperty(PropertyId.SpeechServiceResponse_SynthesisFinishLatencyMs, latency);
            if (wavFileOutput != null) writeWav(pcm);
            if (speaker) play(pcm);
            SynthesisCompleted.fireEvent(this, new SpeechSynthesisEventArgs(result));
        } catch (IOException | InterruptedException | RuntimeException e) {
            result = new SpeechSynthesisResult(ResultReason.Canceled, new byte[0], String.valueOf(e.getMessage()));
            SynthesisCanceled.fireEvent(this, new SpeechSynthesisEventArgs(result));
        }
        return result;
    }

    private byte[] espeak(String text) throws IOException, InterruptedException {
        String[] parts = config.voiceName.split("-");
        String voice = (parts.length > 1 ? parts[0] + "-" + parts[1] : parts[0]).toLowerCase(Locale.ROOT);
        Process process = new ProcessBuilder("espeak-ng", "--stdout", "-v", voice).start();
        try (OutputStream stdin = process.getOutputStream()) {
            stdin.write(text.getBytes(StandardCharsets.UTF_8));
        }
        byte[] wav = process.getInputStream().readAllBytes();
        String error = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (process.waitFor() != 0 || wav.length <= WAV_HEADER_BYTES) throw new IOException("espeak-ng: " + error);
        int from = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getInt(24);
        int to = config.outputFormat.sampleRate;
        ShortBuffer in = ByteBuffer.wrap(wav, WAV_HEADER_BYTES, wav.length - WAV_HEADER_BYTES).slice()
                .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int count = (int) ((long) in.remaining() * to / from);
        ByteBuffer out = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) {
            double position = (double) i * from / to;
            int j = (int) position;
            int a = in.get(j);
            int b = in.get(Math.min(j + 1, in.remaining() - 1));
            out.putShort((short) Math.round(a + (b - a) * (position - j)));
        }
        return out.array();
    }

    private void writeWav(byte[] pcm) throws IOException {
        int rate = config.outputFormat.sampleRate;
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_BYTES).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(wavFileOutput)) {
            out.write(header.array());
            out.write(pcm);
        }
    }

    private void play(byte[] pcm) {
        int rate = config.outputFormat.sampleRate;
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
                AudioTrack.MODE_STREAM);
        synchronized (this) {
            playing = track;
        }
        track.play();
        track.write(pcm, 0, pcm.length);
        synchronized (this) {
            playing = null;
        }
        track.release();
    }
}
