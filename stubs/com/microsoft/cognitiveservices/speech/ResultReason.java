// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// why a recognition or synthesis result came.
package com.microsoft.cognitiveservices.speech;

public enum ResultReason {
    NoMatch, Canceled, RecognizingSpeech, RecognizedSpeech, SynthesizingAudioStarted, SynthesizingAudioCompleted
}
