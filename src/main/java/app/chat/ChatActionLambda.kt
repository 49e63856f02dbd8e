/*
 * Runs one of five chat UI actions, chosen by kind. The actions are toggling a code block's wrap
 * flag, copying a code block, sending, scrolling to the list end, and choosing between stop and
 * send. The three untyped slots are cast differently for each kind. Callers must fill them in the
 * order their kind reads them, or invoke throws ClassCastException.
 */
package app.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import chat.ui.ScrollToListEnd
import com.lee.composeease.markdown.EnhancedMarkdownRenderer
import com.lee.composeease.ui.chat.fragment.SendButtonState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The secondary constructor passes context as second and info as third, which matches the casts
 * in kind 1.
 */
class ChatActionLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int
) : () -> Unit {
    constructor(
        clipboardManager: ClipboardManager,
        info: EnhancedMarkdownRenderer.CodeBlockInfo,
        context: Context
    ) : this(clipboardManager, context, info, 1)

    override fun invoke() {
        when (kind) {
            0 -> {
                val codeWrapStates = first as SnapshotStateMap<String, Boolean>
                val id = second as String
                val codeBlockInfo = third as EnhancedMarkdownRenderer.CodeBlockInfo
                // A missing id counts as unwrapped, so the first toggle of a block stores true and
                // the next one stores false.
                val newState = !(codeWrapStates[id] ?: false)
                codeWrapStates[id] = newState
                // The renderer's block info is set from the map, so both hold the same wrap state.
                codeBlockInfo.isWrapEnabled = codeWrapStates[id] ?: false
            }
            1 -> {
                val clipboardManager = first as ClipboardManager
                val codeBlockInfo = third as EnhancedMarkdownRenderer.CodeBlockInfo
                val context = second as Context
                // Copies the block's raw content, then shows a short toast in the given context.
                clipboardManager.setText(AnnotatedString(codeBlockInfo.content))
                Toast.makeText(context, "代码已复制", Toast.LENGTH_SHORT).show()
            }
            2 -> {
                val onSendClick = first as () -> Unit
                val dismissKeyboard = third as () -> Unit
                // The order is fixed: send first, then the extra action in second, and the keyboard
                // is dismissed last.
                onSendClick()
                (second as () -> Unit)()
                dismissKeyboard()
            }
            3 -> {
                val scope = first as CoroutineScope
                val listState = second as LazyListState
                val messages = third as State<List<*>>
                scope.launch {
                    // The scroll helper is built from the list state and the message list, then
                    // run with the launched coroutine as its scope, so invoke returns before the
                    // scroll finishes.
                    ScrollToListEnd(listState, messages)(this)
                }
            }
            else -> {
                val onStopClick = first as () -> Unit
                val currentState = third as State<SendButtonState>
                val onSendClick = second as () -> Unit
                // While a reply is streaming the button stops it; in every other state the same
                // tap sends.
                if (currentState.value == SendButtonState.STREAMING) {
                    onStopClick()
                } else {
                    onSendClick()
                }
            }
        }
    }
}
