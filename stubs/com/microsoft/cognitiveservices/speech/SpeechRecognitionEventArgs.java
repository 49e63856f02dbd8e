// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// a partial (recognizing) or final (recognized) result.
package com.microsoft.cognitiveservices.speech;

public class SpeechRecognitionEventArgs {
    private final SpeechRecognitionResult result;

    SpeechRecognitionEventArgs(SpeechRecognitionResult result) {
        this.result = result;
    }

    public SpeechRecognitionResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + result + ")";
    }
}
