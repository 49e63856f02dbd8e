// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// a recognition that failed.
package com.microsoft.cognitiveservices.speech;

/**
 * Lacks the SDK's getReason, getErrorCode and getErrorDetails.
 */
public final class SpeechRecognitionCanceledEventArgs extends SpeechRecognitionEventArgs {
    SpeechRecognitionCanceledEventArgs(SpeechRecognitionResult result) {
        super(result);
    }
}
