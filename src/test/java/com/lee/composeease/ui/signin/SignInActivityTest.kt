/*
 * Tests SignInActivity against the BackendRule backend, with every test starting signed out. It
 * covers the form's views, the email and mailed-code flow, the skip to chat for a stored user, and
 * Google sign-in answered through the activity shadow. Requests finish off the main thread, so
 * waitFor keeps running the main looper until a condition holds. opened peeks at the next started
 * activity without consuming it, so it can be checked repeatedly.
 */
package com.lee.composeease.ui.signin

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.lee.composeease.MainActivity
import com.lee.composeease.R
import com.lee.composeease.testing.BackendRule
import com.lee.composeease.ui.customview.VerificationCodeView
import com.lee.composeease.ui.local.TokenManager
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.user.entity.UserResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun signedOut() {
        // Clears both the stored user and the tokens, so a user saved by an earlier test cannot
        // send the launch straight to the chat.
        UserManager.logout()
        TokenManager.clearTokens(UserManager.userSharedPreferences())
    }

    private fun launch(): SignInActivity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Up to 1000 rounds, each running posted main-looper work, checking, then sleeping 10 ms:
        // about 10 s of real time in all.
        repeat(1000) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    private fun opened(activity: Activity) = shadowOf(activity).peekNextStartedActivity()?.component?.className

    @Test
    fun showsEmailPasswordLoginAndGoogleButtons() {
        val activity = launch()
        listOf(R.id.etEmail, R.id.etPassword, R.id.btnLogin, R.id.btnGoogleLogin).forEach {
            assertTrue(activity.findViewById<View>(it)!!.isShown)
        }
        // The whale closes its eyes while the password field holds text.
        val logo = activity.findViewById<ImageView>(R.id.ivLogo)!!
        // The drawable's resource id shows which whale image is set; typing into the password
        // field switches it.
        assertEquals(R.drawable.pic_whale_open_eyes, shadowOf(logo.drawable).createdFromResId)
        activity.binding.passwordInput.setText("secret")
        assertEquals(R.drawable.pic_whale_close_eyes, shadowOf(logo.drawable).createdFromResId)
    }

    @Test
    fun emailAndMailedCodeSignInStoresUserAndTokensAndOpensChat() {
        val activity = launch()
        var overlaySeen = false
        // Each time loading turns on, records whether the overlay is visible at that moment.
        activity.viewModel.loadingLiveData.observeForever {
            if (it) overlaySeen = activity.binding.loadingOverlay.visibility == View.VISIBLE
        }
        activity.binding.passwordInput.setText("pw-123")
        activity.binding.loginButton.performClick()
        // An empty email is caught before any request: a toast is shown and no dialog opens.
        assertEquals("不能为空！", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())

        activity.binding.emailInput.setText("amy@mail.example")
        // Shadow time moves past the 500 ms throttle; otherwise this second click would be
        // dropped.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS) // one click per 500 ms
        activity.binding.loginButton.performClick()
        // The code sheet appears once the sign-in request returns, after the overlay has shown and
        // hidden again.
        waitFor("the code sheet") { activity.bottomSheetDialog?.isShowing == true }
        assertTrue(overlaySeen)
        assertEquals(View.GONE, activity.binding.loadingOverlay.visibility)
        val codeView = activity.bottomSheetDialog!!.findViewById<VerificationCodeView>(R.id.verify_view)!!
        assertEquals(6, codeView.codeLength)

        val code = BackendRule.mailedCode("amy@mail.example") // read from the stand-in's "mailbox"
        // Picks whichever of the two codes differs from the mailed one, so the wrong-code path is
        // taken for certain.
        codeView.setText(if (code == "000000") "111111" else "000000")
        waitFor("the wrong-code toast") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertNull(opened(activity))
        assertNull(UserManager.getCurrentUser())

        codeView.setText(code)
        // The right code completes the sign-in: the chat opens, this screen finishes, and the user
        // and tokens are stored.
        waitFor("the chat screen") { opened(activity) != null }
        assertEquals(MainActivity::class.java.name, opened(activity))
        assertTrue(activity.isFinishing)
        assertEquals("amy@mail.example", UserManager.getCurrentUser()!!.email)
        assertNotNull(TokenManager.accessToken)
        assertNotNull(TokenManager.refreshToken)
    }

    @Test
    fun storedUserGoesStraightToChat() {
        // The user is saved before init and launch, so the activity starts with a stored user.
        UserManager.saveUser(UserResponse(id = "u42", email = "kept@mail.example"))
        UserManager.init(ApplicationProvider.getApplicationContext())
        val activity = launch()
        assertEquals(MainActivity::class.java.name, opened(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun googleAccountPickedSignsInThroughFirebaseAndOpensChat() {
        val activity = launch()
        activity.binding.googleLoginButton.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The picker is started for a result, so it also shows up in the plain started-activity
        // queue.
        assertEquals(picker.intent, shadowOf(activity).nextStartedActivity)
        // Google's account picker can't run here: the test answers it as a user's pick would.
        val account = GoogleSignInAccount.zaa(
            "g-1", "stub-google-id-token:gus@mail.example", "gus@mail.example", "Gus", "Gus", null, null,
            System.currentTimeMillis() / 1000 + 3600, "g-1", emptySet<Scope>()
        )
        // The two extras hold the Google sign-in result with a success status, as the picker's
        // reply would carry them.
        val answer = Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, answer)
        waitFor("the chat screen") { opened(activity) != null }
        assertEquals(MainActivity::class.java.name, opened(activity))
        assertEquals("gus@mail.example", UserManager.getCurrentUser()!!.email)
        assertNotNull(TokenManager.accessToken)
    }

    @Test
    fun cancelledGooglePickShowsToastAndStays() {
        val activity = launch()
        activity.binding.googleLoginButton.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // A cancel with no data leads to a toast beginning with the failure prefix, and the screen
        // stays.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google登录失败"))
        assertFalse(activity.isFinishing)
    }
}
