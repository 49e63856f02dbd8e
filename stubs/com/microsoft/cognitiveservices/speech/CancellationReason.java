// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// why a result was cancelled.
package com.microsoft.cognitiveservices.speech;

public enum CancellationReason {
    /**
     * The SDK also has EndOfStream and CancelledByUser.
     */
    Error
}
