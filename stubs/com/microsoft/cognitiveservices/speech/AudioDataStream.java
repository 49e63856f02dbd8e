// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// reads a synthesis result's audio in chunks; a read of 0 means the end.
package com.microsoft.cognitiveservices.speech;

public final class AudioDataStream implements AutoCloseable {
    private final byte[] audio;
    private int position;

    private AudioDataStream(byte[] audio) {
        this.audio = audio;
    }

    public static AudioDataStream fromResult(SpeechSynthesisResult result) {
        return new AudioDataStream(result.getAudioData());
    }

    public synchronized long readData(byte[] dataBuffer) {
        int count = Math.min(dataBuffer.length, audio.length - position);
        System.arraycopy(audio, position, dataBuffer, 0, count);
        position += count;
        return count;
    }

    /**
     * Frees nothing, whereas the SDK's close releases a native handle.
     */
    @Override
    public void close() {
    }
}
