// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// where a spoken word lies in the text and in the audio (audio offset in 100-ns ticks).
package com.microsoft.cognitiveservices.speech;

public final class SpeechSynthesisWordBoundaryEventArgs {
    private final long textOffset;
    private final long wordLength;
    private final long audioOffset;

    SpeechSynthesisWordBoundaryEventArgs(long textOffset, long wordLength, long audioOffset) {
        this.textOffset = textOffset;
        this.wordLength = wordLength;
        this.audioOffset = audioOffset;
    }

    public long getTextOffset() {
        return textOffset;
    }

    public long getWordLength() {
        return wordLength;
    }

    public long getAudioOffset() {
        return audioOffset;
    }
}
