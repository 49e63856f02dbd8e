/*
 * Bundles five deferred actions behind one no-argument function: type picks the branch run on each
 * invoke, and ref is cast to whatever that branch expects, so a mismatched ref fails only when
 * invoke runs, not at construction. Branch 0 launches a message-send task in the view model's
 * scope, branch 1 opens the camera screen, branch 2 wires a texture renderer to a SurfaceTexture
 * and returns a Surface over it, branch 3 returns an RSA public key, and any other type returns a
 * time mark. Branches 0 and 1 return Unit.
 */
package chat.ui

import android.util.Base64
import android.view.Surface
import androidx.lifecycle.viewModelScope
import app.chat2.SendMessageTask
import app.media.FrameAvailableListener
import app.media.TextureRenderer
import com.lee.composeease.ui.camera.CameraActivity
import com.lee.composeease.ui.chat.fragment.ChatFragment
import com.lee.composeease.ui.net.SecurityHeaderInterceptor
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import kotlin.time.AbstractLongTimeSource
import kotlinx.coroutines.launch

class ChatDeferredAction(private val ref: Any?, private val type: Int) : () -> Any {
    override fun invoke(): Any {
        return when (type) {
            0 -> {
                val fragment = ref as ChatFragment
                val viewModel = fragment.viewModel
                val outputDir = fragment.outputDir
                // If there is no current session, no SendMessageTask is created. The output directory is read
                // before the coroutine launches.
                viewModel.currentSession.value?.let { session ->
                    viewModel.viewModelScope.launch {
                        SendMessageTask(viewModel, session, outputDir).run()
                    }
                }
                Unit
            }

            1 -> {
                val composeView = ref as androidx.compose.ui.platform.ComposeView
                composeView.context?.let { context ->
                    context.startActivity(android.content.Intent(context, CameraActivity::class.java))
                }
                Unit
            }

            2 -> {
                val target = ref as app.media.EglOutputSurface
                // The renderer is created and its program initialised before the SurfaceTexture,
                // because the texture id handed to SurfaceTexture is read from this renderer; the
                // !! relies on the assignment just made.
                target.renderer = TextureRenderer(target).apply { initProgram() }
                val surfaceTexture = android.graphics.SurfaceTexture(target.renderer!!.textureId)
                target.surfaceTexture = surfaceTexture
                // Each new frame is reported to a FrameAvailableListener built over the same
                // target.
                surfaceTexture.setOnFrameAvailableListener(
                    FrameAvailableListener(target)
                )
                Surface(surfaceTexture)
            }

            3 -> {
                val interceptor = ref as SecurityHeaderInterceptor
                val KEY_B64 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2AnF4ZKzZ9mMFkPqmaxMXuWK4T4U6Cn2YWNoNsVTvyk+c2zEt6nMP2pRXyWL6pRHDLeSG0u//8meOkvgRL0r/GJhG/1UtwAYNqt/UnQIEofkHzN4PGTn3gtkbMvpFOUfuY7eMzSpNosgSjPfCOzaFbegekTzewU2qf+iVFjXWYk6n+WMK1oJnRo+xMjvfqChtCm93c4vYVb/fjbOShWcSbhmwRbJAop2NRR41BIDHxVTTLhDubq6Prhrdp/D2VnGnTD+SpQivqWnqmlWfmMzHmVl10D9jDwg7OLsqVBMQWYbxi5finVE6vF5tvsgw7w/qNjKVKqdnN1w+lTidWzNLQIDAQAB"

                // The Base64 text is decoded without line wrapping and parsed as an X.509-encoded
                // key, so a malformed string makes decode or generatePublic throw instead of
                // returning a key.
                val publicKeySpec = X509EncodedKeySpec(Base64.decode(KEY_B64, Base64.NO_WRAP))
                val keyFactory = KeyFactory.getInstance("RSA")
                keyFactory.generatePublic(publicKeySpec)

            }
            else -> {
                // The TimeMark from markNow becomes the result of invoke.
                val timeSource = ref as AbstractLongTimeSource
                timeSource.markNow()
            }
        }

    }
}
