// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// one recognition result: its text, its reason and the duration of its speech in 100-ns ticks.
package com.microsoft.cognitiveservices.speech;

import java.math.BigInteger;

public final class SpeechRecognitionResult implements AutoCloseable {
    private final ResultReason reason;
    private final String text;
    private final BigInteger duration;
    final String errorDetails;

    SpeechRecognitionResult(ResultReason reason, String text, BigInteger duration, String errorDetails) {
        this.reason = reason;
        this.text = text;
        this.duration = duration;
        this.errorDetails = errorDetails;
    }

    public ResultReason getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }

    public BigInteger getDuration() {
        return duration;
    }

    /**
     * Frees nothing here, whereas the SDK's close releases the result's native handle.
     */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return "SpeechRecognitionResult(" + reason + ", " + text + (errorDetails == null ? ")" : ", " + errorDetails + ")");
    }
}
