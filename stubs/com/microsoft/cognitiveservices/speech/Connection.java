// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// a synthesizer's connection to the service. No service is reached, so its events never fire.
package com.microsoft.cognitiveservices.speech;

import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;

public final class Connection implements AutoCloseable {
    public final EventHandlerImpl<ConnectionEventArgs> connected = new EventHandlerImpl<>();
    public final EventHandlerImpl<ConnectionEventArgs> disconnected = new EventHandlerImpl<>();

    public static Connection fromSpeechSynthesizer(SpeechSynthesizer synthesizer) {
        if (synthesizer == null) throw new NullPointerException("synthesizer");
        return new Connection();
    }

    @Override
    public void close() {
    }
}
