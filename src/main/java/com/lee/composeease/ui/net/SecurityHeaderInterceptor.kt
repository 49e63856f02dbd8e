/*
 * Adds signed request headers to every outgoing OkHttp call before passing it down the chain. Each
 * request's method and path are Base64-encoded, prefixed with an expiry time, RSA-encrypted with a
 * lazily created public key, and then HMAC-SHA256-signed together with a timestamp and a random
 * nonce.
 */
package com.lee.composeease.ui.net

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.Response
import chat.ui.ChatDeferredAction

class SecurityHeaderInterceptor : Interceptor {
    // RSA public key used to encrypt the request token
    private val publicKey: Lazy<PublicKey> = lazy {
        // Built once on the first intercept call and reused afterwards; the result is cast to
        // PublicKey, so any other type throws ClassCastException.
        ChatDeferredAction(this, 3)() as PublicKey
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.method
        val path = request.url.encodedPath

        val timestamp = (System.currentTimeMillis() / 1000)
        val nonce = UUID.randomUUID().toString()
        val tokenContent = method + ":" + path
        val token = Base64.encodeToString(tokenContent.toByteArray(), Base64.NO_WRAP)
        // Expiry is 300 seconds after a fresh clock read, e.g. a time of 1000 gives
        // "1300:<token>".
        val tokenData = ((System.currentTimeMillis() / 1000 + 300).toString() + ":" + token)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey.value)
        val encryptedData = Base64.encodeToString(cipher.doFinal(tokenData.toByteArray()), Base64.NO_WRAP)
        val contentToSign = (timestamp.toString() + ":" + nonce + ":" + encryptedData)
        val mac = Mac.getInstance("HmacSHA256")
        val signKey = "YOUR_HMAC_SIGNING_KEY".toByteArray()
        mac.init(SecretKeySpec(signKey, "HmacSHA256"))
        val signature = Base64.encodeToString(mac.doFinal(contentToSign.toByteArray()), Base64.NO_WRAP)

        // X-Custom-Value squares the minute count modulo 100: timestamp 1,000,000,020 gives
        // 16,666,667 minutes, then 67, then 4489.
        val headers = mapOf<String, String>(
            "X-Timestamp" to timestamp.toString(),
            "X-Nonce" to nonce,
            "X-Encrypted-Data" to encryptedData,
            "X-Signature" to signature,
            "X-Custom-Value" to ((timestamp / 60 % 100 * (timestamp / 60 % 100)).toString())
        )

        val newRequest = request.newBuilder().apply {
            headers.forEach { (key, value) -> addHeader(key, value) }
        }.build()

        return chain.proceed(newRequest)
    }
}
