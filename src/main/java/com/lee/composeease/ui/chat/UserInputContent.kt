/*
 * Draws the chat input area: a strip of previews for any attached media, the text field, the
 * selector bar and a panel for the chosen selector, stacked in one column. It holds no state of
 * its own. It reads the state holders it is given, writes the selector and focus flag back through
 * MutableState, and reports every other change through callbacks. Both send paths call
 * onSelectorCollapse and then onOptionalClick, and the send button also calls onSendClick. Picking
 * media only starts the launchers passed in, so the caller must have registered them.
 */
package com.lee.composeease.ui.chat

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/**
 * The fields are state holders rather than plain values, so each .value read inside invoke()
 * subscribes this composition, and a change there recomposes the input area.
 */
class UserInputContent(
    private val modifier: Modifier,
    private val onTextChanged: (TextFieldValue) -> Unit,
    private val inputSelector: MutableState<InputSelector>,
    private val onOptionalClick: () -> Unit,
    private val onSelectorCollapse: () -> Unit,
    private val onSendClick: () -> Unit,
    private val viewModel: MainViewModel,
    private val textFieldValue: State<TextFieldValue>,
    private val mediaList: State<List<Uri>>,
    private val mediaInputType: State<MediaInputType>,
    private val onMediaRemove: (Uri) -> Unit,
    private val textFieldFocused: MutableState<Boolean>,
    private val videoLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, *>,
    private val pictureLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, *>,
    private val onLaunchCamera: () -> Unit,
) {
    /**
     * Operator invoke lets an instance be called like a composable function, so it must be called
     * from a composable scope.
     */
    @Composable
    operator fun invoke() {
        Column(modifier = modifier) {
            // With an empty list no Box is composed, so no 110dp of height is reserved for the
            // strip.
            if (mediaList.value.isNotEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(110.dp)
                        .padding(top = 8.dp, bottom = 4.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The scroll position lives only while the strip is in composition. When the
                    // list empties, the Box leaves and this state is dropped, so the next strip
                    // starts scrolled to the start.
                    val listState = rememberLazyListState()
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        state = listState,
                        contentPadding = PaddingValues(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // No key is given, so items are tracked by position. isVideo comes from
                        // one shared mediaInputType, so every preview in the list gets the same
                        // flag.
                        items(mediaList.value) { uri ->
                            MediaPreviewItem(
                                uri = uri,
                                isVideo = mediaInputType.value == MediaInputType.VIDEO,
                                onRemove = { onMediaRemove(uri) }
                            )
                        }
                    }
                }
            }

            // The keyboard counts as shown only while no selector is chosen and the field is
            // focused.
            UserInputText(
                onTextChanged = onTextChanged,
                textFieldValue = textFieldValue.value,
                keyboardShown = inputSelector.value == InputSelector.NONE && textFieldFocused.value,
                onTextFieldFocused = { focused ->
                    if (focused) {
                        // The selector is reset to NONE on focus, so keyboardShown turns true once
                        // textFieldFocused is set below.
                        onOptionalClick()
                        // When focus is lost, only the flag below changes, and the selector keeps
                        // its current value.
                        inputSelector.value = InputSelector.NONE
                    }
                    textFieldFocused.value = focused
                },
                onKeyboardSend = {
                    onSelectorCollapse()
                    onOptionalClick()
                },
                focused = textFieldFocused.value,
            )

            // canSend is true when the text has any non-whitespace character or any media is
            // attached. For example, "  " with no media gives false, while "" with one image gives
            // true.
            UserInputSelector(
                onSelectorChange = { inputSelector.value = it },
                // Opens the picker or the camera that matches the chosen selector
                onAttachSelected = { selector ->
                    when (selector) {
                        // The system picker returns its result to the callback the caller
                        // registered with pictureLauncher, not to this class.
                        InputSelector.PICTURE -> pictureLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                        InputSelector.VIDEO -> videoLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
                        )
                        // Only PICTURE, VIDEO and CAMERA start anything here, so NONE and any
                        // other selector do nothing.
                        InputSelector.CAMERA -> onLaunchCamera()
                        else -> Unit
                    }
                },
                canSend = textFieldValue.value.text.isNotBlank() || mediaList.value.isNotEmpty(),
                onSendClick = {
                    onSelectorCollapse()
                    onOptionalClick()
                    onSendClick()
                },
                currentInputSelector = inputSelector.value,
                viewModel = viewModel
            )

            // Dismissing resets the selector to NONE. Added text always goes at the end, whatever
            // the cursor position, and the caret then moves to the end. For example, "hi" plus "!"
            // becomes "hi!" with TextRange(3).
            ExpandedSelectorHandler(
                currentInputSelector = inputSelector.value,
                onDismiss = { inputSelector.value = InputSelector.NONE },
                onTextAdded = { text ->
                    val current = textFieldValue.value
                    val newText = current.text + text
                    onTextChanged(current.copy(text = newText, selection = TextRange(newText.length)))
                },
            )
        }
    }
}
