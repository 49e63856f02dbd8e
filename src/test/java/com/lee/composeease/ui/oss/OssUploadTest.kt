/*
 * Tests the upload path. uploadBatchFlow sends a list of Uris through OssUploadRepository and
 * emits a Starting event first and a Complete event last, which holds the responses and the
 * failures. OssUploadRepository takes its token from an OssAuthRepository cache and renews a token
 * that is within five minutes of expiry. The file also holds two helpers shared with other test
 * classes: one starts the backend before Robolectric's Conscrypt setup, and one signs an address
 * in and stores the user and tokens as the app does.
 */
package com.lee.composeease.ui.oss

import android.app.Application
import android.net.Uri
import com.lee.composeease.testing.BackendRule
import com.lee.composeease.ui.local.TokenManager
import com.lee.composeease.ui.local.UserManager
import com.lee.composeease.ui.net.request
import com.lee.composeease.ui.user.entity.UserRequest
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OssUploadTest {
    @get:Rule val backend = BackendRule()
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = startBackendBeforeConscrypt()
    }

    @Before
    fun signIn() = runBlocking { signInToBackend("media@mail.example") }

    private fun file(name: String, bytes: ByteArray) = File(context.filesDir, name).apply { writeBytes(bytes) }

    @Test
    fun batchUploadsEveryFileAndReportsTheOneThatFails() = runBlocking {
        // Sizes 1001 to 1004 bytes, each with its own byte pattern, so a download can be matched
        // to its file by length.
        val files = (1..4).map { file("p$it.jpg", ByteArray(1000 + it) { b -> (b * it).toByte() }) }
        // A fifth Uri points at a file that was never written.
        val uris = files.map { Uri.fromFile(it) } + Uri.fromFile(File(context.filesDir, "missing.jpg"))
        val events = uris.uploadBatchFlow(context, true, OssUploadRepository(), "u1/m1/").toList()

        // total counts all five Uris, including the one that cannot be read.
        assertEquals(5, (events.first() as UploadResult.Starting).total)
        val result = (events.last() as UploadResult.Complete).result
        assertEquals(4, result.responses.size)
        // Only the missing file fails; the other four still upload.
        assertEquals(listOf(uris.last()), result.failures.map { it.uri })
        // what was stored under each URL is the file that was picked
        val client = OkHttpClient.Builder().callTimeout(20, TimeUnit.SECONDS).build()
        val stored = result.responses.map { r ->
            assertTrue(r.url, r.url.contains("/u1/m1/"))
            client.newCall(Request.Builder().url(r.url).build()).execute().use { it.body!!.bytes() }
        }
        // Sorted because the responses need not come back in file order.
        assertEquals(files.map { it.length() }.sorted(), stored.map { it.size.toLong() }.sorted())
        assertArrayEquals(files[0].readBytes(), stored.first { it.size == files[0].length().toInt() })
    }

    @Test
    fun tokenWithinFiveMinutesOfExpiryIsRenewedBeforeUploading() = runBlocking {
        val minute = 60_000L
        // Worked numbers: four minutes left falls inside the five-minute margin, so isExpired is
        // true, while six minutes does not.
        assertTrue(OssToken("t", System.currentTimeMillis() + 4 * minute).isExpired())
        assertFalse(OssToken("t", System.currentTimeMillis() + 6 * minute).isExpired())

        val repository = OssUploadRepository()
        // Reflection reaches the private authRepository and its cachedToken so the test can plant
        // a token.
        val auth = OssUploadRepository::class.java.getDeclaredField("authRepository").apply { isAccessible = true }.get(repository)
        val cached = OssAuthRepository::class.java.getDeclaredField("cachedToken").apply { isAccessible = true }
        // a token the server no longer knows, four minutes before its expiry: sending it would be refused
        cached.set(auth, OssToken("oss-stale", System.currentTimeMillis() + 4 * minute))
        // The upload can succeed only because the planted token is replaced first.
        assertTrue(repository.uploadImage(file("a.jpg", ByteArray(10)), "u1/m2/").isSuccess)
        val renewed = (cached.get(auth) as OssToken).token
        assertNotEquals("oss-stale", renewed)
        // a fresh token is kept for the next upload
        assertTrue(repository.uploadVideo(file("b.mp4", ByteArray(10)), "u1/m2/").isSuccess)
        // The second upload reuses the renewed token rather than fetching another.
        assertEquals(renewed, (cached.get(auth) as OssToken).token)
    }
}

/**
 * The backend stand-in for a test class's @BeforeClass. Started before Robolectric puts Conscrypt first among the
 * providers, the stand-in serves with the JDK's TLS, whose sessions must then be set up before Conscrypt comes (their
 * set-up cannot follow it); started after, it serves with Conscrypt and the JDK's sessions are not needed.
 */
internal fun startBackendBeforeConscrypt() {
    // Loads and initializes the JDK's SSLSessionImpl through the bootstrap loader before the
    // backend starts; runCatching ignores a runtime that lacks the class.
    runCatching { Class.forName("sun.security.ssl.SSLSessionImpl", true, null) }
    BackendRule.start()
}

/** Signs [email] in on the backend stand-in with its mailed code, as the sign-in screen does, and keeps the user and tokens. */
internal suspend fun signInToBackend(email: String) {
    // If no safe code comes back, the helper signs in once more and takes the user from that
    // response; otherwise the safe code and the mailed code go to verifyEmail.
    val safeCode = request.signIn(UserRequest.fromEmail(email, "secret-1")).data?.verify?.safeCode
    val user = (if (safeCode == null) request.signIn(UserRequest.fromEmail(email, "secret-1"))
        else request.verifyEmail(UserRequest.fromEmail(email, "secret-1", safeCode, BackendRule.mailedCode(email)))).data!!.user!!
    TokenManager.saveTokens(user.accessToken, user.refreshToken)
    UserManager.saveUser(user.user)
}
