// Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served): a Google ID token,
// which in this setup has the form "stub-google-id-token:<email>".
package com.google.firebase.auth;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthCredential {
    private static final Pattern GOOGLE_ID_TOKEN = Pattern.compile("stub-google-id-token:(\\S+@\\S+)");
    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    /** The account the ID token was issued for, or null when it names none. */
    String email() {
        // Firebase checks the ID token with its servers, while this stub only matches the token
        // text.
        Matcher m = idToken == null ? null : GOOGLE_ID_TOKEN.matcher(idToken);
        return m != null && m.matches() ? m.group(1) : null;
    }
}
