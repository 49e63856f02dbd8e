/*
 * Signs a user in through RetrofitClient's ApiService against the BackendRule backend, then makes
 * the backend expire access tokens. The first test checks that a 401 triggers a token refresh and
 * a retry of the request. The second checks that a failed refresh clears the stored user and
 * tokens.
 */
package com.lee.composeease.ui.net

import com.lee.composeease.testing.BackendRule
import com.lee.composeease.ui.local.TokenManager
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.user.entity.UserRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** J5: requests carry the bearer token and security headers; a 401 refreshes the pair, a failed refresh signs out. */
@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {
    @get:Rule val backend = BackendRule()

    private val api get() = RetrofitClient.getInstance().service()

    /** Signs in with a mailed code through the app's ApiService and stores the user and tokens as the app does. */
    private fun signIn(email: String) = runBlocking {
        // The first call returns a safe code; with the mailed code, verifyEmail then returns the
        // user and the token pair.
        val safeCode = api.signIn(UserRequest.fromEmail(email, "secret-1")).data!!.verify!!.safeCode
        val signedIn = api.verifyEmail(UserRequest.fromEmail(email, "secret-1", safeCode, BackendRule.mailedCode(email))).data!!.user!!
        UserManager.saveUser(signedIn.user)
        TokenManager.saveTokens(signedIn.accessToken, signedIn.refreshToken)
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheRequestSucceeds() = runBlocking {
        signIn("refresh@example.com")
        val oldAccess = TokenManager.accessToken
        assertTrue(api.getAllSessions().isOK())
        assertEquals("a valid bearer token needs no refresh", oldAccess, TokenManager.accessToken)
        // From here on, the backend refuses the stored access token with 401.
        BackendRule.expireAccessTokens()

        // Passes only if the 401 caused a refresh and a retried call.
        val sessions = api.getAllSessions()

        assertTrue(sessions.isOK())
        assertNotEquals(oldAccess, TokenManager.accessToken)
        assertTrue(UserManager.isLoggedIn())
    }

    @Test
    fun failedRefreshSignsTheUserOut() = runBlocking {
        signIn("relogin@example.com")
        // Keeps the access token but swaps in a refresh token the backend never issued, so the
        // refresh must fail.
        TokenManager.saveTokens(TokenManager.accessToken!!, "rt-revoked")
        BackendRule.expireAccessTokens()

        // Once refreshing has failed, the 401 reaches the caller as a Retrofit HttpException.
        val error = runCatching { api.getAllSessions() }.exceptionOrNull()

        assertEquals(401, (error as HttpException).code())
        assertFalse(UserManager.isLoggedIn())
        assertNull(TokenManager.accessToken)
    }
}
