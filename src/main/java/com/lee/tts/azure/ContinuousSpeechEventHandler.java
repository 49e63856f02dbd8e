/*
 * Adapts a speech SDK EventHandler subscription to the Speech2TextContinuous singleton, forwarding
 * the AzureTTS instance and producer scope captured at construction. kind 0 routes to
 * onIntermediateResult, and every other value routes to onFinalResult.
 */
package com.lee.tts.azure;

import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.util.EventHandler;

import kotlinx.coroutines.channels.ProducerScope;

public final class ContinuousSpeechEventHandler implements EventHandler {
    public final int kind;
    public final ProducerScope scope;
    public final AzureTTS tts;

    public ContinuousSpeechEventHandler(AzureTTS tts, ProducerScope scope, int kind) {
        this.kind = kind;
        this.tts = tts;
        this.scope = scope;
    }

    @Override // com.microsoft.cognitiveservices.speech.util.EventHandler
    public final void onEvent(Object sender, Object event) {
        // Both branches need recognition args, so the cast comes before the switch, and other
        // event types fail here.
        SpeechRecognitionEventArgs args = (SpeechRecognitionEventArgs) event;
        switch (this.kind) {
            case 0:
                Speech2TextContinuous.INSTANCE.onIntermediateResult(this.tts, this.scope, sender, args);
                return;
            default:
                Speech2TextContinuous.INSTANCE.onFinalResult(this.tts, this.scope, sender, args);
                return;
        }
    }
}
