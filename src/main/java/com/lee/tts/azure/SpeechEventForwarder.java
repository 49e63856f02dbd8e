package com.lee.tts.azure;

import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.util.EventHandler;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * kind selects both the handler and the event-args type expected.
 */
public final class SpeechEventForwarder implements EventHandler {
    public final int kind;
    public final ProducerScope scope;

    public SpeechEventForwarder(ProducerScope producerScope, int i) {
        this.kind = i;
        this.scope = producerScope;
    }

    @Override // com.microsoft.cognitiveservices.speech.util.EventHandler
    public final void onEvent(Object o, Object args) {
        int i = this.kind;
        ProducerScope producerScope = this.scope;
        // Each branch casts separately, so a kind of 0 requires recognition args. Any other value
        // requires synthesis args, or a ClassCastException is thrown.
        switch (i) {
            case 0:
                Speech2TextIntermediate.INSTANCE.onIntermediateResult(producerScope, o, (SpeechRecognitionEventArgs) args);
                return;
            default:
                SpeechStreamProducer.INSTANCE.onSynthesisStarted(producerScope, o, (SpeechSynthesisEventArgs) args);
                return;
        }
    }
}
