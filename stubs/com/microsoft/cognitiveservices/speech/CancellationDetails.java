// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// why a recognition was cancelled.
package com.microsoft.cognitiveservices.speech;

public final class CancellationDetails {
    private final String errorDetails;

    private CancellationDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    public static CancellationDetails fromResult(SpeechRecognitionResult result) {
        // Keeps only the error details, while the SDK also gives a reason and a code.
        return new CancellationDetails(result.errorDetails == null ? "" : result.errorDetails);
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
