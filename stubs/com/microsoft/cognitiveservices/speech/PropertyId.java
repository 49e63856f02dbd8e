// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// the names of result properties.
package com.microsoft.cognitiveservices.speech;

public enum PropertyId {
    SpeechServiceResponse_SynthesisFirstByteLatencyMs, SpeechServiceResponse_SynthesisFinishLatencyMs
}
