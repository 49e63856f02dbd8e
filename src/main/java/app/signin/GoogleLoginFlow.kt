/*
 * Runs the whole Google sign-in in order: a Firebase sign-in with the Google ID token, then a
 * fetch of that user's Firebase ID token, then a backend request built from the user's profile and
 * that token. Each result of the request is handed to ResultCollector. Each step needs the result
 * of the step before it, so they run one after another.
 */
package app.signin

import com.lee.composeease.ui.signin.SignInViewModel
import com.lee.composeease.ui.user.entity.UserRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

class GoogleLoginFlow(private val viewModel: SignInViewModel, private val idToken: String) {

    suspend fun login() {
        val firebaseUser = withContext(Dispatchers.IO) {
            GoogleCredentialSignIn(idToken).signIn()
        }

        val firebaseIdToken = withContext(Dispatchers.IO) {
            IdTokenFetcher(firebaseUser).fetch()
        }

        val request = UserRequest().fromGoogle(
            firebaseUser.email,
            firebaseUser.uid,
            firebaseUser.providerId,
            firebaseUser.photoUrl?.toString(),
            firebaseUser.phoneNumber,
            firebaseIdToken
        )
        // flowOn moves only the upstream stages, including onStart and catch, onto IO.
        val apiFlow = apiBlock(request, viewModel.apiService)
            .onStart(onStartBlock(2))
            .catch(catchBlock(3))
            .flowOn(Dispatchers.IO)
        // Collection stays in the caller's context, where ResultCollector sets LiveData values.
        flow(resultFlowBlock(apiFlow))
            .collect(ResultCollector(viewModel))
    }
}
