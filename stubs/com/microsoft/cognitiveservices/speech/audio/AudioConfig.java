// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// where a recognizer's audio comes from, or where a synthesizer writes its audio as a WAV file.
package com.microsoft.cognitiveservices.speech.audio;

/**
 * Holds only stream input or WAV file output, whereas the SDK also has microphone, file-input and
 * speaker configs.
 */
public final class AudioConfig implements AutoCloseable {
    public final PullAudioInputStreamCallback input;
    public final String wavFileOutput;

    private AudioConfig(PullAudioInputStreamCallback input, String wavFileOutput) {
        this.input = input;
        this.wavFileOutput = wavFileOutput;
    }

    public static AudioConfig fromStreamInput(PullAudioInputStreamCallback callback) {
        return new AudioConfig(callback, null);
    }

    public static AudioConfig fromWavFileOutput(String fileName) {
        return new AudioConfig(null, fileName);
    }

    @Override
    public void close() {
    }
}
