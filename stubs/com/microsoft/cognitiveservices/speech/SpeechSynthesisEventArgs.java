// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// a synthesis event with its result.
package com.microsoft.cognitiveservices.speech;

public final class SpeechSynthesisEventArgs implements AutoCloseable {
    private final SpeechSynthesisResult result;

    SpeechSynthesisEventArgs(SpeechSynthesisResult result) {
        this.result = result;
    }

    public SpeechSynthesisResult getResult() {
        return result;
    }

    @Override
    public void close() {
    }
}
