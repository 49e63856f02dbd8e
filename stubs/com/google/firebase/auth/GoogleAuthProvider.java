// Stand-in for Firebase Auth's GoogleAuthProvider (firebase-auth is not served).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // accessToken is dropped here, while Firebase's credential keeps it too.
        return new AuthCredential(idToken);
    }
}
