// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth is not served):
// signs a Google credential in as a Firebase user of this process, one user per e-mail address.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Fails like a malformed credential when the Google ID token names no account. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = credential.email();
        if (email == null) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed"));
        }
        // Firebase finishes sign-in over the network, but this task is already complete, and the
        // uid is a random UUID that lasts only for this process.
        FirebaseUser user = users.computeIfAbsent(email, e -> new FirebaseUser(UUID.randomUUID().toString(), e));
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
