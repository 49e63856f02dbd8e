/*
 * Builds the chat input bar. UserInput owns which selector panel is open and whether the text
 * field is focused, collects the text, the media list and the media type from view model flows,
 * and registers pickers for several images and one video. It then hands everything to
 * UserInputContent. A back press closes an open panel before anything else sees it. The other
 * composables are the parts: the text field with its hint, the selector row with the send button,
 * the expanded panel (the emoji table or a not-available notice), and the preview tile of a picked
 * image or video. The callback classes from app.chat2 take an integer mode that picks their
 * behavior.
 */
package com.lee.composeease.ui.chat

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.InsertPhoto
import androidx.compose.material.icons.outlined.Mood
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.VideoLibrary
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ObservedStateCallback
import app.chat2.ChatUiAction
import app.chat2.CloseButtonContent
import app.chat2.MediaPickerCallback
import app.chat2.MessageSendCallback
import app.chat2.ModelLabelContent
import app.chat2.NotAvailableContent
import app.chat2.ToastCallback
import app.chat2.UserInputCallback
import app.chat2.UserInputCallbackAdapter
import app.chat2.ViewModelAction
import coil.compose.AsyncImage
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import com.lee.composeease.ui.chat.fragment.StateFlowAnimatedSendButton

/**
 * This custom semantics property puts keyboardShown on the text field's semantics node, where
 * semantics queries can read it.
 */
val KeyboardShownKey = SemanticsPropertyKey<Boolean>("KeyboardShownKey")
/**
 * The property is delegated to the key, so an assignment inside a semantics block stores the
 * Boolean under KeyboardShownKey.
 */
var SemanticsPropertyReceiver.keyboardShownKey by KeyboardShownKey

/**
 * The list holds 40 entries, which EmojiTable splits into four rows of ten. Each entry fills one
 * cell, even one made of more than one code point.
 */
private val emojis = listOf(
    "😀", "😃", "😄", "😁", "😆", "😅", "😂", "🤣", "😊", "😇",
    "🙂", "🙃", "😉", "😌", "😍", "🥰", "😘", "😋", "😛", "😜",
    "🤔", "🤨", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮",
    "👍", "👎", "👏", "🙏", "💪", "🎉", "❤️", "🔥", "✨", "🌟",
)

/**
 * The input bar of the chat: attached media, the text field, the selector row with the send
 * button, and the panel of the chosen selector.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun UserInput(
    viewModel: MainViewModel,
    onTextChangeEvent: (TextFieldValue) -> Unit,
    onImageSelected: (List<Uri>) -> Unit,
    onVideoSelected: (Uri) -> Unit,
    onMediaRemove: (Uri) -> Unit,
    onSendClick: () -> Unit,
    onCameraClick: () -> Unit,
    onOptionalClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // This uses remember rather than rememberSaveable, so the open panel resets to NONE when the
    // activity is recreated.
    val inputSelector = remember { mutableStateOf(InputSelector.NONE) }
    // The collected values are passed down as State objects and are not read here, so a new
    // emission does not force this function to read them.
    val textState = viewModel.inputTextState.collectAsState()
    val mediaList = viewModel.selectedMediaUrisState.collectAsState()
    val mediaInputType = viewModel.mediaInputTypeState.collectAsState()
    // The focus flag is created here and shared with UserInputContent, so every part of the bar
    // reads the same value.
    val textFieldFocused = remember { mutableStateOf(false) }
    // PickMultipleVisualMedia limits the pick to MAX_IMAGE_NUMBER items and returns a List of Uri,
    // which is empty when the user cancels. The cast only changes the static type, because
    // function types are erased, and the Suppress on UserInput silences the warning.
    val pictureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(MainViewModel.MAX_IMAGE_NUMBER),
        UserInputCallbackAdapter(onImageSelected as (Any?) -> Unit, 1)
    )
    // PickVisualMedia returns a single Uri, or null when the user cancels, to
    // UserInputCallbackAdapter in mode 2.
    val videoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
        UserInputCallbackAdapter(onVideoSelected as (Any?) -> Unit, 2)
    )
    // Each call builds a new UserInputCallback over inputSelector and runs it at once. The same
    // lambda serves the back handler and UserInputContent.
    val dismissSelector: () -> Unit = { UserInputCallback(inputSelector, 0)() }
    // The handler is enabled only while a panel is open, so back closes the panel first. With no
    // panel open, the press falls through to earlier handlers or the activity.
    BackHandler(enabled = inputSelector.value != InputSelector.NONE, onBack = dismissSelector)
    Surface(tonalElevation = 2.dp) {
        // UserInputContent is built with all the state, launchers and callbacks and invoked
        // immediately. A null onOptionalClick becomes a lambda that does nothing.
        UserInputContent(
            modifier, onTextChangeEvent, inputSelector, onOptionalClick ?: {}, dismissSelector, onSendClick,
            viewModel, textState, mediaList, mediaInputType, onMediaRemove, textFieldFocused,
            videoLauncher, pictureLauncher, onCameraClick
        )()
    }
}

/**
 * The text field; [onTextFieldFocused] hears focus changes, the keyboard's send key runs
 * [onKeyboardSend], and the hint shows while the field is empty and not focused.
 */
@Composable
fun UserInputText(
    onTextChanged: (TextFieldValue) -> Unit,
    textFieldValue: TextFieldValue,
    keyboardShown: Boolean,
    onTextFieldFocused: (Boolean) -> Unit,
    onKeyboardSend: () -> Unit,
    focused: Boolean,
) {
    // This state is remembered for the lifetime of this text field and is handed to
    // ObservedStateCallback together with onTextFieldFocused.
    val lastFocused = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // BasicTextField holds no text of its own. It shows textFieldValue and reports edits
        // through onTextChanged, so the caller must feed the new value back, or the typed text
        // disappears. Above six lines the text scrolls, and both the text and the cursor take
        // LocalContentColor so they follow the surrounding surface.
        BasicTextField(
            value = textFieldValue,
            onValueChange = onTextChanged,
            modifier = Modifier
                .fillMaxWidth()
                .semantics {
                    // This description labels the field for accessibility services.
                    // keyboardShownKey is rewritten from the keyboardShown parameter on every
                    // recomposition.
                    contentDescription = "输入消息"
                    keyboardShownKey = keyboardShown
                }
                .onFocusChanged(ObservedStateCallback(onTextFieldFocused, lastFocused, 1)),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
            keyboardActions = KeyboardActions(onSend = { onKeyboardSend() }),
            maxLines = 6,
            textStyle = LocalTextStyle.current.copy(color = LocalContentColor.current),
            cursorBrush = SolidColor(LocalContentColor.current),
        )
        // The hint is drawn over the field in the same Box and is governed by the focused
        // parameter, not lastFocused. An empty but focused field therefore shows no hint, and so
        // does typed text in an unfocused field.
        if (textFieldValue.text.isEmpty() && !focused) {
            Text(text = "给 DeepSeek 发送消息", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * The row under the text field: emoji, picture, video and camera buttons, the model label and the
 * send button, which sends only when there is something to send and stops a streaming answer.
 */
@Composable
fun UserInputSelector(
    onSelectorChange: (InputSelector) -> Unit,
    onAttachSelected: (InputSelector) -> Unit,
    canSend: Boolean,
    onSendClick: () -> Unit,
    currentInputSelector: InputSelector,
    viewModel: MainViewModel,
    modifier: Modifier = Modifier,
) {
    // The context is read once here and passed to ToastCallback for the model label button.
    val context = LocalContext.current
    Row(
        modifier = modifier.fillMaxWidth().height(56.dp).padding(start = 8.dp, end = 16.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the emoji button is ever highlighted, and only while the EMOJI panel is open. Its
        // action receives the current selector and onSelectorChange.
        InputSelectorButton(
            onClick = { ChatUiAction(currentInputSelector, onSelectorChange, 3)() },
            icon = Icons.Outlined.Mood,
            description = "表情",
            selected = currentInputSelector == InputSelector.EMOJI
        )
        // The picture, video and camera buttons go through onAttachSelected instead of
        // onSelectorChange, and they are never highlighted because selected keeps its default of
        // false.
        InputSelectorButton(MediaPickerCallback(onAttachSelected, 1), Icons.Outlined.InsertPhoto, "图片")
        InputSelectorButton(MediaPickerCallback(onAttachSelected, 2), Icons.Outlined.VideoLibrary, "视频")
        InputSelectorButton(MediaPickerCallback(onAttachSelected, 0), Icons.Outlined.PhotoCamera, "拍摄")
        // The model label is a text button whose content is ModelLabelContent painted with a fixed
        // two-color linear gradient.
        TextButton(onClick = ToastCallback(context, 0)) {
            ModelLabelContent(Brush.linearGradient(listOf(Color(0xFF311B67), Color(0xFF8246FF))))
        }
        // The weighted spacer takes all remaining width and pushes the send button to the end of
        // the row.
        Spacer(Modifier.weight(1f))
        // The button's appearance follows sendButtonStateFlow. A send tap goes through
        // MessageSendCallback, which also receives canSend, and a stop tap goes to ViewModelAction
        // on the view model.
        StateFlowAnimatedSendButton(
            stateFlow = viewModel.sendButtonStateFlow,
            onSendClick = MessageSendCallback(canSend, onSendClick),
            onStopClick = ViewModelAction(viewModel, 0),
        )
    }
}

/**
 * Draws a 40 dp round icon button. While selected, it gets a secondaryContainer background with a
 * matching tint, and otherwise the background is transparent and the tint is the ambient content
 * color.
 */
@Composable
fun InputSelectorButton(
    onClick: () -> Unit,
    icon: ImageVector,
    description: String,
    selected: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val background = if (selected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent
    // clip comes before background, so the highlight is painted as a circle.
    IconButton(onClick = onClick, modifier = modifier.size(40.dp).clip(CircleShape).background(background)) {
        Icon(
            imageVector = icon,
            contentDescription = description,
            tint = if (selected) MaterialTheme.colorScheme.onSecondaryContainer else LocalContentColor.current
        )
    }
}

/**
 * The panel of the chosen selector: the emoji selector, or the not-available panel for a selector
 * without a feature. Nothing is shown for NONE.
 */
@Composable
fun ExpandedSelectorHandler(
    currentInputSelector: InputSelector,
    onDismiss: () -> Unit,
    onTextAdded: (String) -> Unit,
) {
    // Returning before remember means the FocusRequester is discarded whenever the panel closes,
    // and a new one is made when it opens again.
    if (currentInputSelector == InputSelector.NONE) return
    val focusRequester = remember { FocusRequester() }
    // SideEffect runs after every successful composition of this panel, so the action runs with
    // the current selector and the requester each time the panel recomposes.
    SideEffect { ChatUiAction(currentInputSelector, focusRequester, 1)() }
    Surface(tonalElevation = 8.dp) {
        // Only EMOJI has a real panel, and every other selector that reaches this point shows the
        // not-available panel.
        when (currentInputSelector) {
            InputSelector.EMOJI -> EmojiSelector(onTextAdded, focusRequester)
            else -> FunctionalityNotAvailablePanel()
        }
    }
}

@Composable
fun EmojiSelector(onTextAdded: (String) -> Unit, focusRequester: FocusRequester) {
    // The tab state belongs to this selector and returns to EMOJI whenever the panel leaves
    // composition.
    val selected = remember { mutableStateOf(EmojiStickerSelector.EMOJI) }
    // focusRequester comes before focusable so the requester targets this focusable column.
    Column(modifier = Modifier.focusRequester(focusRequester).focusable()) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
            ExtendedSelectorInnerButton(
                "表情", { selected.value = EmojiStickerSelector.EMOJI },
                selected.value == EmojiStickerSelector.EMOJI, Modifier.weight(1f)
            )
            ExtendedSelectorInnerButton(
                "贴纸", { selected.value = EmojiStickerSelector.STICKER },
                selected.value == EmojiStickerSelector.STICKER, Modifier.weight(1f)
            )
        }
        // The emoji table is shown whichever tab is selected, including STICKER.
        EmojiTable(onTextAdded, Modifier.padding(8.dp))
    }
    // The dialog stays up for as long as selected is STICKER, and its dismissal runs
    // UserInputCallback on selected.
    if (selected.value == EmojiStickerSelector.STICKER) {
        NotAvailablePopup { UserInputCallback(selected, 1)() }
    }
}

@Composable
fun ExtendedSelectorInnerButton(text: String, onClick: () -> Unit, selected: Boolean, modifier: Modifier = Modifier) {
    // A selected tab gets an 8 percent onSurface overlay. The 18 dp corners on a 36 dp height give
    // round ends, and padding comes first, so the background is drawn inside the 8 dp margin.
    val background = if (selected) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f) else Color.Transparent
    TextButton(onClick = onClick, modifier = modifier.padding(8.dp).height(36.dp).background(background, RoundedCornerShape(18.dp))) {
        Text(text = text, style = MaterialTheme.typography.titleSmall)
    }
}

/** Emojis in rows of ten; a tap adds the emoji to the text. */
@Composable
fun EmojiTable(onTextAdded: (String) -> Unit, modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxWidth()) {
        // With 40 emojis, chunked(10) gives four full rows. A shorter last row, such as 3 of 43,
        // would have fewer cells that each take a wider share of the width.
        emojis.chunked(10).forEach { row ->
            Row(modifier = Modifier.fillMaxWidth()) {
                // Every cell has weight 1, so the cells of a row share its width equally.
                // clickable comes before padding, so the vertical padding is part of the tap area.
                row.forEach { emoji ->
                    Text(
                        text = emoji,
                        fontSize = 18.sp,
                        modifier = Modifier
                            .weight(1f)
                            .clickable { ChatUiAction(onTextAdded, emoji, 2)() }
                            .padding(vertical = 8.dp)
                    )
                }
            }
        }
    }
}

@Composable
fun NotAvailablePopup(onDismissed: () -> Unit) {
    // Both an outside tap and the Close button call onDismissed, and the dialog has no other
    // button.
    AlertDialog(
        onDismissRequest = onDismissed,
        text = { NotAvailableText() },
        confirmButton = { TextButton(onClick = onDismissed) { CloseButtonContent() } }
    )
}

@Composable
fun NotAvailableText() {
    Text(text = "Functionality not available 🙈", style = MaterialTheme.typography.bodyMedium)
}

@Composable
fun FunctionalityNotAvailablePanel() {
    // The transition state starts at false with a target of true, so the enter animation plays
    // when the panel first appears. It is remembered, so recomposition does not restart the
    // animation.
    AnimatedVisibility(
        visibleState = remember { MutableTransitionState(false).apply { targetState = true } },
        enter = expandHorizontally() + fadeIn(),
        exit = shrinkHorizontally() + fadeOut()
    ) {
        // with makes NotAvailableContent the receiver, and invoke then draws it.
        with(NotAvailableContent) { invoke() }
    }
}

/** A picked image or video with a button that takes it out again. */
@Composable
fun MediaPreviewItem(uri: Uri, isVideo: Boolean, modifier: Modifier = Modifier, onRemove: () -> Unit) {
    val context = LocalContext.current
    // The tile is 96 dp square and clipped to 12 dp corners, so both the image and the remove
    // button are cut to the rounded shape.
    Box(modifier = modifier.size(96.dp).clip(RoundedCornerShape(12.dp))) {
        // A video Uri gets VideoFrameDecoder so a frame is shown as its thumbnail, and an image
        // Uri uses Coil's default decoders. The request is rebuilt on every recomposition.
        val request = ImageRequest.Builder(context).data(uri).apply {
            if (isVideo) decoderFactory(VideoFrameDecoder.Factory())
        }.build()
        AsyncImage(
            model = request,
            contentDescription = if (isVideo) "视频" else "图片",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The remove button sits at the top end on a translucent black circle, and its only action
        // is the caller's onRemove.
        IconButton(
            onClick = onRemove,
            modifier = Modifier.align(Alignment.TopEnd).size(24.dp).background(Color(0x99000000), CircleShape)
        ) {
            Icon(Icons.Filled.Close, contentDescription = "移除", tint = Color.White, modifier = Modifier.width(16.dp))
        }
    }
}

/**
 * Shows the field with the text Hello, the keyboard marked as shown and the field unfocused. The
 * hint stays hidden because the text is not empty.
 */
@Composable
fun UserInputPreview() {
    UserInputText({}, TextFieldValue("Hello"), true, {}, {}, false)
}
