/*
 * Pushes a new string into a Compose state only while the message is streaming, then runs the
 * optional change callback.
 */
package chat.ui

import androidx.compose.runtime.MutableState
import com.lee.composeease.ui.chat.entity.StreamingState

class StreamingUpdateSuspendLambda(
    private val newValue: String,
    private val valueState: MutableState<String>,
    private val streamingState: StreamingState,
    private val onChanged: (() -> Unit)?
) {
    suspend operator fun invoke() {
        // 只有当新值和当前值不同时，才触发更新
        if (newValue != valueState.value) {
            // Outside streaming a differing value is dropped and onChanged never fires.
            if (streamingState.isStreaming) {
                valueState.value = newValue
                onChanged?.invoke()
            }
        }
    }
}
