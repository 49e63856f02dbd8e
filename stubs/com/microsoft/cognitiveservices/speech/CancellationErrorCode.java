// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// the error code of a cancelled result; the stand-in only fails locally.
package com.microsoft.cognitiveservices.speech;

public enum CancellationErrorCode {
    /**
     * The SDK's enum has many more codes, but only RuntimeError exists here.
     */
    RuntimeError(1);

    private final int value;

    CancellationErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
