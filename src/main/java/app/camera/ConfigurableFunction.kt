package app.camera

import androidx.arch.core.util.Function
import androidx.camera.camera2.internal.k_2
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import session.SessionState

// Dispatches on kind to one of several captured actions.
class ConfigurableFunction(val target: Any?, val kind: Int) : Function<Any?, Any?> {
    /**
     * Only kind 0 returns a value. Kind 1 and the fallback always return null, and the fallback
     * throws when the state is SESSION_INITIALIZED.
     */
    override fun apply(arg: Any?): Any? {
        return when (kind) {
            0 -> { val f = target as androidx.camera.lifecycle.a_2; f.invoke(arg) as ProcessCameraProvider }
            1 -> { val f = target as androidx.camera.view.a_2; f.b(PreviewView.StreamState.STREAMING); null }
            else -> { val f = target as k_2; if (f.i == SessionState.SESSION_INITIALIZED) throw NullPointerException(); null }
        }
    }
}
