/*
 * Holds the input field's value, callbacks and display settings, and renders one of two things
 * inside a full-size, top-start box. While recording, it shows the recording indicator, tied to a
 * clear action over the shared focus state. Otherwise, it shows the user text field, with all
 * stored callbacks and limits forwarded unchanged and semantics built from the placeholder and
 * single-line flag. Which branch shows is decided by the caller through isRecording on each call.
 */
package app.chat2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.TextFieldValue
import app.chat.MarkwonViewFactory
import com.lee.composeease.ui.chat.recordingIndicator
import com.lee.composeease.ui.chat.userInputTextField

class SessionInputContent(
    @get:JvmName("getInputValue") val inputValue: TextFieldValue,
    @get:JvmName("getOnValueChange") val onValueChange: (TextFieldValue) -> Unit,
    @get:JvmName("getOnTextChange") val onTextChange: (String) -> Unit,
    @get:JvmName("getMaxLines") val maxLines: Int,
    @get:JvmName("getEnabled") val enabled: Boolean,
    @get:JvmName("getOnFocusChange") val onFocusChange: (FocusState) -> Unit,
    @get:JvmName("getPlaceholder") val placeholder: String,
    @get:JvmName("getSingleLine") val singleLine: Boolean,
    @get:JvmName("getFocusState") val focusState: MutableState<FocusState?>,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, isRecording: Boolean) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // In the recording branch, the text field is not composed, so none of its callbacks
            // can fire.
            if (isRecording) {
                // Called without keys, remember keeps the first StateClearLambda for as long as
                // this branch stays in composition. It stays bound to the focusState instance
                // captured at that time.
                val onClear = remember { StateClearLambda(focusState, 2) }
                recordingIndicator(onClear)
            } else {
                // Keyed on placeholder and singleLine, so the semantics object is rebuilt only
                // when one of them changes, not on every keystroke.
                val semanticsProperties = remember(placeholder, singleLine) { MarkwonViewFactory(placeholder, singleLine) }
                // The focusState field is not passed to the text field. Focus changes reach the
                // caller only through onFocusChange.
                userInputTextField(
                    value = inputValue,
                    onValueChange = onValueChange,
                    onTextChange = onTextChange,
                    maxLines = maxLines,
                    enabled = enabled,
                    onFocusChange = onFocusChange,
                    modifier = Modifier.fillMaxWidth().semantics(properties = semanticsProperties, mergeDescendants = false),
                )
            }
        }
    }
}
