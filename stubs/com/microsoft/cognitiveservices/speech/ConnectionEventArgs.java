// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// a change of the (absent) service connection.
package com.microsoft.cognitiveservices.speech;

/**
 * Empty, whereas the SDK's arguments carry a session id.
 */
public final class ConnectionEventArgs {
}
