// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// one synthesis result: its reason and its audio in the configured output format.
package com.microsoft.cognitiveservices.speech;

import java.util.UUID;

public final class SpeechSynthesisResult implements AutoCloseable {
    private final String resultId = UUID.randomUUID().toString();
    private final ResultReason reason;
    private final byte[] audioData;
    private final PropertyCollection properties = new PropertyCollection();
    final String errorDetails;

    SpeechSynthesisResult(ResultReason reason, byte[] audioData, String errorDetails) {
        this.reason = reason;
        this.audioData = audioData;
        this.errorDetails = errorDetails;
    }

    public String getResultId() {
        return resultId;
    }

    public ResultReason getReason() {
        return reason;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public long getAudioLength() {
        return audioData.length;
    }

    public PropertyCollection getProperties() {
        return properties;
    }

    /**
     * Frees nothing here, whereas the SDK's close releases the result's native handle.
     */
    @Override
    public void close() {
    }
}
