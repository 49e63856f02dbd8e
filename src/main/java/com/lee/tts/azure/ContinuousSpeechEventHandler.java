package com.lee.tts.azure;

import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.util.EventHandler;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * Both kinds share the same AzureTTS and ProducerScope.
 */
public final class ContinuousSpeechEventHandler implements EventHandler {
    public final int kind;
    public final ProducerScope scope;
    public final AzureTTS tts;

    public ContinuousSpeechEventHandler(AzureTTS azureTTS, ProducerScope producerScope, int i) {
        this.kind = i;
        this.tts = azureTTS;
        this.scope = producerScope;
    }

    @Override // com.microsoft.cognitiveservices.speech.util.EventHandler
    public final void onEvent(Object o, Object args) {
        int i = this.kind;
        AzureTTS azureTTS = this.tts;
        ProducerScope producerScope = this.scope;
        // The cast precedes the switch. Non-recognition args fail with ClassCastException for
        // either kind.
        SpeechRecognitionEventArgs speechRecognitionEventArgs = (SpeechRecognitionEventArgs) args;
        // 0 means intermediate result. Any other value, negative included, is treated as final.
        switch (i) {
            case 0:
                Speech2TextContinuous.INSTANCE.onIntermediateResult(azureTTS, producerScope, o, speechRecognitionEventArgs);
                return;
            default:
                Speech2TextContinuous.INSTANCE.onFinalResult(azureTTS, producerScope, o, speechRecognitionEventArgs);
                return;
        }
    }
}
