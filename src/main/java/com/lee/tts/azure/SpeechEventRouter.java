/*
 * Routes speech SDK events to static handlers by kind, with no scope or service captured. Kinds 0
 * to 5 go to SpeechStreamProducer for connection opened, disconnected, synthesizing, synthesis
 * finished, synthesis canceled and word boundary. Kind 6 goes to the canceled-recognition handler
 * on AzureAsrService, and any other value, negatives included, goes to its session-stopped
 * handler. Each instance serves one kind, so that kind must match the event it is attached to.
 */
package com.lee.tts.azure;

import com.microsoft.cognitiveservices.speech.ConnectionEventArgs;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisWordBoundaryEventArgs;
import com.microsoft.cognitiveservices.speech.util.EventHandler;

public final class SpeechEventRouter implements EventHandler {
    public final int kind;

    public SpeechEventRouter(int kind) {
        this.kind = kind;
    }

    @Override // com.microsoft.cognitiveservices.speech.util.EventHandler
    public final void onEvent(Object sender, Object args) {
        // Each branch casts args to the type its target expects, so a kind paired with the wrong
        // event throws ClassCastException.
        switch (this.kind) {
            case 0:
                SpeechStreamProducer.INSTANCE.onConnectionEstablished(sender, (ConnectionEventArgs) args);
                return;
            case 1:
                SpeechStreamProducer.INSTANCE.onDisconnected(sender, (ConnectionEventArgs) args);
                return;
            case 2:
                SpeechStreamProducer.INSTANCE.onSynthesizing(sender, (SpeechSynthesisEventArgs) args);
                return;
            case 3:
                SpeechStreamProducer.INSTANCE.onSynthesisFinished(sender, (SpeechSynthesisEventArgs) args);
                return;
            case 4:
                SpeechStreamProducer.INSTANCE.onSynthesisCanceled(sender, (SpeechSynthesisEventArgs) args);
                return;
            case 5:
                SpeechStreamProducer.INSTANCE.onWordBoundary(sender, (SpeechSynthesisWordBoundaryEventArgs) args);
                return;
            case 6:
                AzureAsrService.handleCanceledEvent(sender, (SpeechRecognitionCanceledEventArgs) args);
                return;
            default:
                AzureAsrService.handleSessionStoppedEvent(sender, (SessionEventArgs) args);
                return;
        }
    }
}
