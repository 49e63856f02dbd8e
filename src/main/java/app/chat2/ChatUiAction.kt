/*
 * Bundles several small chat-screen actions into one function object. The actionId picks the
 * branch and fixes how argument and receiver are cast, so a mismatched pair fails with
 * ClassCastException when invoked. Some branches perform a side effect and return Unit, while
 * others compute a value: a truncated string or a log message.
 */
package app.chat2

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.material3.DrawerState
import androidx.compose.ui.focus.FocusRequester
import com.lee.composeease.ui.chat.InputSelector
import com.lee.composeease.ui.net.ChatNetworkClient
import dev.chrisbanes.haze.HazeEffectNode
import dev.chrisbanes.haze.HazeSourceNode
import dev.chrisbanes.haze.HazeStyle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Call

class ChatUiAction(val argument: Any, val receiver: Any, val actionId: Int) :
    () -> Any? {
    override fun invoke(): Any? {
        return when (actionId) {
            0 -> {
                val scope = argument as CoroutineScope
                val drawerState = receiver as DrawerState
                scope.launch { drawerState.close() }
                Unit
            }

            1 -> {
                val target = argument as InputSelector
                val requester = receiver as FocusRequester
                if (target == InputSelector.EMOJI) requester.requestFocus()
                Unit
            }

            // Passes the receiver string to the argument callback and returns that callback's
            // result.
            2 -> (argument as (String) -> Unit).invoke(receiver as String)
            3 -> {
                val target = argument as InputSelector
                val onSelectorChanged = receiver as (InputSelector) -> Unit
                // Toggles the selector: EMOJI goes back to NONE, and any other value goes to
                // EMOJI.
                if (target == InputSelector.EMOJI) onSelectorChanged(InputSelector.NONE)
                else onSelectorChanged(InputSelector.EMOJI)
            }

            4 -> {
                val text = argument as String
                val animated = receiver as Animatable<Float, AnimationVector1D>
                // Reveals a prefix proportional to the animation value, truncated toward zero: 10
                // characters at 0.35 give 3. A negative value makes take throw.
                text.take((text.length * animated.value).toInt())
            }

            5 -> {
                (argument as ChatNetworkClient).also {
                    // Cancels the Call held in the shared reference's element.
                    Log.d("ChatNetworkClient", "Flow is closing, cancelling call")
                    (receiver as Ref.ObjectRef<Call>).element.cancel()
                }
                Unit
            }

            6 -> {
                val node = argument as HazeEffectNode
                val newStyle = receiver as HazeStyle
                "LocalHazeStyle changed. Current: ${node.style}. New: $newStyle"
            }

            else -> {
                val source = receiver as HazeSourceNode
                val label = argument as String
                // Yields null when no area matches the source key, and the message then prints
                // null for both fields.
                val area = source.state.areas.firstOrNull { it.key == source.key }
                "$label: positionOnScreen=${area?.positionOnScreen}, size=${area?.size}, positionOnScreens=${area?.positionOnScreen}"
            }
        }
    }
}
