/*
 * Builds small one-argument helpers for the chat UI. They create a container view or a selectable
 * TextView, pass numbers through, consume text, list or Uri arguments without using them, derive a
 * key for a chat message, and add interceptors to an OkHttp builder. Nothing is kept between
 * calls; the result depends only on kind and arg.
 */
package app.animation

import android.content.Context
import android.net.Uri
import android.widget.TextView
import androidx.compose.ui.text.input.TextFieldValue
import androidx.fragment.app.FragmentContainerView
import com.lee.composeease.ComposeEaseResourceIds
import com.lee.composeease.ui.chat.entity.ChatMessage
import com.lee.composeease.ui.net.AuthInterceptor
import com.lee.composeease.ui.net.SecurityHeaderInterceptor
import com.lee.composeease.ui.net.TokenAuthenticator
import com.lee.net.interceptors.LoggerInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/** One-argument callbacks of the chat UI, selected by [kind]. */
internal class ChatUiFunction(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val container = FragmentContainerView(arg as Context)
            // This is the id that ChatScreenFunction looks up and adds its fragment into, so the
            // two must match.
            container.id = ComposeEaseResourceIds.id.fragment_container
            container
        }
        // Identity casts: the value comes back unchanged, or a ClassCastException is thrown if the
        // type differs.
        1 -> arg as Long
        2 -> arg as Int
        3 -> {
            arg as TextFieldValue
            Unit
        }
        4 -> {
            arg as List<*>
            Unit
        }
        5 -> {
            arg as Uri
            Unit
        }
        6 -> {
            arg as Uri
            Unit
        }
        7 -> {
            val message = arg as ChatMessage
            // Prefers a non-empty messageId, then clientMessageId. If both are missing, it falls
            // back to the current time, so the same message gets a different key on each call.
            if (message.messageId.isNotEmpty()) {
                message.messageId
            } else {
                message.clientMessageId ?: System.currentTimeMillis().toString()
            }
        }
        8 -> TextView(arg as Context).apply { setTextIsSelectable(true) }
        // Application interceptors run in the order added: auth, then security headers, then
        // logging. The authenticator only handles authentication challenges in responses.
        9 -> {
            (arg as OkHttpClient.Builder)
                .authenticator(TokenAuthenticator())
                .addInterceptor(AuthInterceptor())
                .addInterceptor(SecurityHeaderInterceptor())
                .addInterceptor(LoggerInterceptor())
        }
        else -> {
            (arg as OkHttpClient.Builder).addInterceptor(HttpLoggingInterceptor().apply {
                // BODY logs request and response lines, headers and full bodies.
                level = HttpLoggingInterceptor.Level.BODY
            })
        }
    }
}
