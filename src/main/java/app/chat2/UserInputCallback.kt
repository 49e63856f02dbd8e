/*
 * Zero-argument callback whose action on the given MutableState depends on kind. Kind 0 resets an
 * InputSelector to NONE and kind 1 sets an EmojiStickerSelector to EMOJI. Kind 2 returns the
 * current Float, and any other kind cycles a SendButtonState from EMPTY to FILLED to STREAMING and
 * back to EMPTY. T is not checked against kind, so callers must pair them.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import com.lee.composeease.ui.chat.EmojiStickerSelector
import com.lee.composeease.ui.chat.InputSelector
import com.lee.composeease.ui.chat.fragment.SendButtonState

// 用户输入回调
internal class UserInputCallback<T>(
    private val state: MutableState<T>, // 状态
    private val kind: Int,
) : () -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                (state as MutableState<InputSelector>).value = InputSelector.NONE
                Unit
            }
            1 -> {
                (state as MutableState<EmojiStickerSelector>).value = EmojiStickerSelector.EMOJI
                Unit
            }
            // This is the only branch that returns a value; the others return Unit, which is why
            // the return type is Any.
            2 -> (state as MutableState<Float>).value
            else -> {
                val mutableState = state as MutableState<SendButtonState>
                mutableState.value =
                    when (mutableState.value) {
                        SendButtonState.EMPTY -> SendButtonState.FILLED
                        SendButtonState.FILLED -> SendButtonState.STREAMING
                        SendButtonState.STREAMING -> SendButtonState.EMPTY
                    }
                Unit
            }
        }
    }
}
