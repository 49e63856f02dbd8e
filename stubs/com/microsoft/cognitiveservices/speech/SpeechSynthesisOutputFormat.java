// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// the PCM that synthesis gives: 16-bit mono at the named rate, no header.
package com.microsoft.cognitiveservices.speech;

public enum SpeechSynthesisOutputFormat {
    /**
     * Only two of the SDK's many formats.
     */
    Raw16Khz16BitMonoPcm(16000), Raw24Khz16BitMonoPcm(24000);

    final int sampleRate;

    SpeechSynthesisOutputFormat(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
