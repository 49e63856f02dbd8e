/*
 * Static pass-throughs to the Android credential APIs: building remote entries from slices,
 * attaching them to begin-create and begin-get responses, and creating the three credential
 * exception types from a type string and message.
 */
package compat;

import android.app.slice.Slice;
import android.credentials.ClearCredentialStateException;
import android.credentials.CreateCredentialException;
import android.credentials.GetCredentialException;
import android.service.credentials.BeginCreateCredentialResponse;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.RemoteEntry;

public abstract class CredentialHelper {
    /**
     * Constructs a builder and discards it without returning it; the get-response variant below
     * does the same.
     */
    public static void createCreateCredentialResponseBuilder() {
        new BeginCreateCredentialResponse.Builder();
    }

    public static void createGetCredentialResponseBuilder() {
        new BeginGetCredentialResponse.Builder();
    }

    public static RemoteEntry createRemoteEntry(Slice slice) {
        return new RemoteEntry(slice);
    }

    public static void setRemoteCreateEntry(BeginCreateCredentialResponse.Builder builder, RemoteEntry remoteEntry) {
        // The same RemoteEntry type serves create responses here and get responses in
        // setRemoteCredentialEntry.
        builder.setRemoteCreateEntry(remoteEntry);
    }

    public static void setRemoteCredentialEntry(BeginGetCredentialResponse.Builder builder, RemoteEntry remoteEntry) {
        builder.setRemoteCredentialEntry(remoteEntry);
    }

    /**
     * These four methods take no arguments and do nothing.
     */
    public static void reserved() {
    }

    public static void reservedB() {
    }

    public static void reservedT() {
    }

    public static void reservedZ() {
    }

    public static GetCredentialException createGetCredentialException(String type, String message) {
        // Each factory passes the type and message straight to the exception constructor and
        // returns the exception unthrown.
        return new GetCredentialException(type, message);
    }

    public static CreateCredentialException createCreateCredentialException(String type, String message) {
        return new CreateCredentialException(type, message);
    }

    public static ClearCredentialStateException createClearCredentialStateException(String type, String message) {
        return new ClearCredentialStateException(type, message);
    }


}
