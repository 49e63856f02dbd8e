/*
 * Adapts one speech SDK EventHandler subscription to a static handler on AzureAsrService, passing
 * along the service and producer scope given at construction. kind picks the target: 0 goes to the
 * recognizing handler, and any other value goes to the recognized handler.
 */
package com.lee.tts.azure;

import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.util.EventHandler;

import kotlinx.coroutines.channels.ProducerScope;

public final class AzureAsrEventHandler implements EventHandler {
    public final int kind;
    public final AzureAsrService service;
    public final ProducerScope scope;

    public AzureAsrEventHandler(AzureAsrService service, ProducerScope scope, int kind) {
        this.kind = kind;
        this.service = service;
        this.scope = scope;
    }

    @Override // com.microsoft.cognitiveservices.speech.util.EventHandler
    public final void onEvent(Object sender, Object event) {
        // The cast happens before the switch, so for either kind an event with any other args type
        // throws ClassCastException.
        SpeechRecognitionEventArgs args = (SpeechRecognitionEventArgs) event;
        switch (this.kind) {
            case 0:
                AzureAsrService.handleRecognizingEvent(this.service, this.scope, sender, args);
                return;
            default:
                AzureAsrService.handleRecognizedEvent(this.service, this.scope, sender, args);
                return;
        }
    }
}
