/*
 * Exchanges a Google ID token for a Firebase user by signing in to Firebase Auth with a Google
 * credential.
 */
package app.signin

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.tasks.await

class GoogleCredentialSignIn(private val idToken: String) {
    suspend fun signIn(): FirebaseUser {
        // Only the ID token is given; the access token argument is null.
        val firebaseCredential: AuthCredential = GoogleAuthProvider.getCredential(idToken, null)
        // await suspends until the task completes and rethrows its failure, so a rejected token
        // surfaces here as an exception.
        val authResult =
            FirebaseAuth.getInstance().signInWithCredential(firebaseCredential).await()
        return authResult.user
            ?: throw Exception("Firebase authentication failed")
    }
}
