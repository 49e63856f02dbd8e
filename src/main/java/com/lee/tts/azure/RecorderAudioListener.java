package com.lee.tts.azure;

import com.lee.tts.recorder.RecorderListener;

import java.io.IOException;

/**
 * kind decides how target is cast.
 */
public final class RecorderAudioListener implements RecorderListener {
    public final int kind;
    public final Object target;

    public RecorderAudioListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // com.lee.tts.recorder.RecorderListener
    public final void onAudioData(byte[] byteArray) throws IOException, InterruptedException {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            // 0 requires an AzureAsrService target. Any other kind requires an AzureTTS.
            case 0:
                AzureAsrService.handleRecordedAudio((AzureAsrService) obj, byteArray);
                return;
            default:
                AzureTTS.onRecordedData((AzureTTS) obj, byteArray);
                return;
        }
    }
}
