// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// the end of a recognition session.
package com.microsoft.cognitiveservices.speech;

public final class SessionEventArgs {
}
