/*
 * Forwards each recorded audio buffer to one static sink chosen by kind: 0 sends it to
 * AzureAsrService, and any other value sends it to AzureTTS.
 */
package com.lee.tts.azure;

import com.lee.tts.recorder.RecorderListener;

import java.io.IOException;

public final class RecorderAudioListener implements RecorderListener {
    public final int kind;
    /**
     * Typed as Object and cast per branch, so target must match kind or onAudioData throws
     * ClassCastException.
     */
    public final Object target;

    public RecorderAudioListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.lee.tts.recorder.RecorderListener
    public final void onAudioData(byte[] audioData) throws IOException, InterruptedException {
        switch (this.kind) {
            case 0:
                AzureAsrService.handleRecordedAudio((AzureAsrService) this.target, audioData);
                return;
            default:
                AzureTTS.onRecordedData((AzureTTS) this.target, audioData);
                return;
        }
    }
}
