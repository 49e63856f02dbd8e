/*
 * Reads the Firebase user's ID token; false reuses a cached token unless it has expired, and the
 * token may be null.
 */
package app.signin

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.tasks.await

class IdTokenFetcher(private val firebaseUser: FirebaseUser) {
    suspend fun fetch(): String? {
        val tokenResult = firebaseUser.getIdToken(false)
        return tokenResult.await().token
    }
}
