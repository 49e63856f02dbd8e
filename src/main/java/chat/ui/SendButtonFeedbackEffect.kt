package chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.lee.composeease.ui.chat.fragment.SendButtonState
import kotlinx.coroutines.delay

// Keeps the animation flag on for 600 ms before applying the new target state.
private suspend fun playSendButtonFeedback(
    buttonState: MutableState<SendButtonState>,
    targetState: State<SendButtonState>,
    animating: MutableState<Boolean>
) {
    // Equal states do nothing, so repeated calls without a change never flash the animation flag.
    if (buttonState.value != targetState.value) {
        animating.value = true
        delay(600)
        animating.value = false
        // Reads the target again after the delay, so the latest value wins, not the one seen when
        // the effect started.
        buttonState.value = targetState.value
    }
}
