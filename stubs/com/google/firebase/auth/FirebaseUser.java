// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): a user signed in with Google;
// its ID token is the form the backend stand-in accepts for Google sign-in.
package com.google.firebase.auth;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getProviderId() {
        return "firebase";
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored, and the token is plain text naming the e-mail instead of a
        // signed Firebase JWT.
        return Tasks.forResult(new GetTokenResult("stub-firebase-id-token:" + email));
    }
}
