/*
 * Handles two callbacks, chosen by kind. Kind 0 records in shared state which code block is
 * currently visible. Other kinds attach a completion listener to an email verification dialog's
 * code view.
 */
package app.chat

import androidx.compose.runtime.MutableState
import com.lee.composeease.databinding.DialogEmailVertifyBinding
import com.lee.composeease.markdown.EnhancedMarkdownRenderer
import app.chat2.MultiActionLambda

class CodeBlockVisibilityHandler(
    private val state: Any?,
    private val kind: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                val id = first as String
                val isVisible = second as Boolean
                val visibleCodeBlockId = state as MutableState<String?>
                // The latest block to become visible wins, and hiding clears the state only for
                // the tracked block: if A shows, then B shows, then A hides, B stays.
                if (isVisible) {
                    visibleCodeBlockId.value = id
                } else if (visibleCodeBlockId.value == id) {
                    visibleCodeBlockId.value = null
                }
                EnhancedMarkdownRenderer.codeBlocks[id]?.isVisible = isVisible
                return Unit
            }
            else -> {
                val viewBinding = first as DialogEmailVertifyBinding
                val onEnd = state as MultiActionLambda
                val verificationCodeView = viewBinding.verificationCodeView
                // Builds a MultiActionLambda of kind 5 from the stored one and the view, and
                // passes its invoke as the listener.
                verificationCodeView.setOnCodeCompleteListener(
                    MultiActionLambda(onEnd, verificationCodeView, 5)::invoke
                )
                return Unit
            }
        }
    }
}
