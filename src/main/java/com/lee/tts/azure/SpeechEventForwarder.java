/*
 * Adapts a speech SDK EventHandler subscription to one of two singletons, both handed the producer
 * scope. kind 0 sends recognition events to Speech2TextIntermediate, and any other value sends
 * synthesis-start events to SpeechStreamProducer.
 */
package com.lee.tts.azure;

import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.util.EventHandler;

import kotlinx.coroutines.channels.ProducerScope;

public final class SpeechEventForwarder implements EventHandler {
    public final int kind;
    public final ProducerScope scope;

    public SpeechEventForwarder(ProducerScope scope, int kind) {
        this.kind = kind;
        this.scope = scope;
    }

    @Override // com.microsoft.cognitiveservices.speech.util.EventHandler
    public final void onEvent(Object sender, Object args) {
        // The args cast is done inside each branch because the two targets expect different event
        // types, so registering an instance with the wrong kind throws ClassCastException.
        switch (this.kind) {
            case 0:
                Speech2TextIntermediate.INSTANCE.onIntermediateResult(this.scope, sender, (SpeechRecognitionEventArgs) args);
                return;
            default:
                SpeechStreamProducer.INSTANCE.onSynthesisStarted(this.scope, sender, (SpeechSynthesisEventArgs) args);
                return;
        }
    }
}
