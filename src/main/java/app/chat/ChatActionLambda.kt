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
 * The positional order is arg1, arg3, arg2. The secondary constructor relies on this to pass
 * context as arg3 and info as arg2, which matches the casts in kind 1.
 */
class ChatActionLambda(
    private val arg1: Any?,
    private val arg3: Any?,
    private val arg2: Any?,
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
                val codeWrapStates = arg1 as SnapshotStateMap<String, Boolean>
                val id = arg3 as String
                val codeBlockInfo = arg2 as EnhancedMarkdownRenderer.CodeBlockInfo
                // A missing entry counts as false, so the first toggle turns wrapping on.
                val newState = !(codeWrapStates[id] ?: false)
                codeWrapStates[id] = newState
                // The block info mirrors the value just stored in the map, keeping both sources in
                // step.
                codeBlockInfo.isWrapEnabled = codeWrapStates[id] ?: false
            }
            1 -> {
                val clipboardManager = arg1 as ClipboardManager
                val codeBlockInfo = arg2 as EnhancedMarkdownRenderer.CodeBlockInfo
                val context = arg3 as Context
                clipboardManager.setText(AnnotatedString(codeBlockInfo.content))
                Toast.makeText(context, "代码已复制", Toast.LENGTH_SHORT).show()
            }
            2 -> {
                val onSendClick = arg1 as () -> Unit
                val dismissKeyboard = arg2 as () -> Unit
                // The order is fixed: send first, then the extra action in arg3, and the keyboard
                // is dismissed last.
                onSendClick()
                (arg3 as () -> Unit)()
                dismissKeyboard()
            }
            3 -> {
                val scope = arg1 as CoroutineScope
                val listState = arg3 as LazyListState
                val messages = arg2 as State<List<*>>
                // The scroll runs in a launched coroutine, so invoke returns before scrolling
                // finishes.
                scope.launch {
                    ScrollToListEnd(listState, messages)(this)
                }
            }
            else -> {
                val onStopClick = arg1 as () -> Unit
                val currentState = arg2 as State<SendButtonState>
                val onSendClick = arg3 as () -> Unit
                // While streaming, the same button stops the stream; in every other state it
                // sends.
                if (currentState.value == SendButtonState.STREAMING) {
                    onStopClick()
                } else {
                    onSendClick()
                }
            }
        }
    }
}
