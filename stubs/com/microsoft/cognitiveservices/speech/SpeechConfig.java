// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// the settings that synthesis reads (output format, voice); no key or token is checked, as no service is asked.
package com.microsoft.cognitiveservices.speech;

public final class SpeechConfig implements AutoCloseable {
    private String authorizationToken;
    SpeechSynthesisOutputFormat outputFormat = SpeechSynthesisOutputFormat.Raw16Khz16BitMonoPcm;
    String voiceName = "en-US";

    private SpeechConfig(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    /**
     * The key and region are dropped here, whereas the SDK's config keeps them to reach the
     * service.
     */
    public static SpeechConfig fromSubscription(String subscriptionKey, String region) {
        return new SpeechConfig(null);
    }

    public static SpeechConfig fromAuthorizationToken(String authorizationToken, String region) {
        return new SpeechConfig(authorizationToken);
    }

    public void setAuthorizationToken(String token) {
        authorizationToken = token;
    }

    public void setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat format) {
        outputFormat = format;
    }

    public void setSpeechSynthesisVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    @Override
    public void close() {
    }
}
