/*
 * Lays out the main chat screen: a blurred top bar with the animated session title, the message
 * list with a jump-to-bottom button, and an input bar that follows the keyboard. Messages, the
 * current session, the loading flag and the title are collected from MainViewModel, and the input
 * callbacks go straight to UserInput. scrollToLastItem keeps the list at its end. A LaunchedEffect
 * keyed on the message count calls it after every change, and the jump button calls it on tap. One
 * HazeState joins the list, as the blurred source, to the top bar that draws it.
 * animateStringAsState types each new title in letter by letter.
 */
package com.lee.composeease.ui.chat.fragment

import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.lee.composeease.R
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.UserInput
import com.lee.composeease.ui.chat.GlassmorphicAppBar
import chat.ui.ClearScreenButton
import chat.ui.ChatListBuilder
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import dev.chrisbanes.haze.hazeChild
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val TopBarHeight = 56.dp

/**
 * onOptionalClick may be null and is passed to UserInput unchanged. isDrawerOpen, onDrawerClicked
 * and onNewChatClicked go only to the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ChatScreen(
    viewModel: MainViewModel,
    onTextChangeEvent: (TextFieldValue) -> Unit,
    onImageSelected: (List<Uri>) -> Unit,
    onVideoSelected: (Uri) -> Unit,
    onMediaRemove: (Uri) -> Unit,
    onSendClick: () -> Unit,
    onCameraClick: () -> Unit,
    onOptionalClick: (() -> Unit)? = {},
    modifier: Modifier = Modifier,
    isDrawerOpen: Boolean = false,
    onDrawerClicked: () -> Unit = {},
    onNewChatClicked: () -> Unit = {},
) {
    // The State objects are kept alongside the delegated values because ChatListBuilder receives
    // the States themselves and reads them inside the list.
    val messagesState = viewModel.chatMessagesState.collectAsState()
    val sessionState = viewModel.currentSessionState.collectAsState()
    val chatMessages by messagesState
    val currentSession by sessionState
    // Opens the list at the newest message on the first frame. An empty list starts at index 0.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = if(chatMessages.isNotEmpty()) chatMessages.size - 1 else 0
    )
    // The pinned behaviour keeps the bar in place. Its nested-scroll connection is attached to the
    // Scaffold below so that list scrolls reach it.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    val scope = rememberCoroutineScope()
    // Neither color is reassigned in this function, so the background and border stay transparent.
    var backgroundColor by remember { mutableStateOf(Color.Transparent) }
    var borderColor by remember { mutableStateOf(Color.Transparent) }
    val isLoading by viewModel.isLoadingState.collectAsState()
    // Remembered once, so the blurred list and the bar that shows the blur share one state across
    // recompositions.
    val hazeState = remember { HazeState() }

    // Re-runs whenever the message count changes, for example after a send or reply.
    LaunchedEffect(key1 = chatMessages.size) {
        scrollToLastItem(listState, chatMessages.size)
    }
    // Scrolls to the last message, index size - 1, which is one less than the footer index that
    // scrollToLastItem targets.
    LaunchedEffect(key1 = Unit) { // 👈 仅在首次加载时执行
        if (chatMessages.isNotEmpty()) {
            listState.scrollToItem(chatMessages.size - 1)
        }
    }
    val sessionTitle by viewModel.sessionTitleState.collectAsState()
    var showJumpToBottom by remember {
        mutableStateOf(false)
    }
    // Re-evaluated on every change of scroll position, including offset-only scrolls within an
    // item.
    LaunchedEffect(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset) {
        // canScrollForward is false once the list is at its very end, so the button hides there,
        // and an empty list never shows it.
        showJumpToBottom = listState.canScrollForward && chatMessages.isNotEmpty()
    }

    // An empty session title falls back to the "new chat" string resource.
    val title = animateStringAsState(targetValue = sessionTitle.takeIf { it.isNotEmpty() } ?: stringResource(
        R.string.chat_new), animationSpec = tween(durationMillis = 500))
    // Captured here because ClearScreenButton needs a Context and is called inside the top-bar
    // lambda.
    val context = LocalContext.current
    // The excluded insets leave innerPaddings with only the top bar and status area. The input bar
    // applies the navigation-bar and keyboard insets itself through its own modifiers.
    Scaffold(
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            Column(modifier = Modifier.hazeChild(state = hazeState)) {
                // ClearScreenButton(context) returns a function that is invoked with this lambda's
                // receiver as its argument.
                GlassmorphicAppBar(title.value, isDrawerOpen, onDrawerClicked, onNewChatClicked, scrollBehavior, hazeState) {
                    ClearScreenButton(context)(this)
                }
                // The loading bar sits in the same hazeChild column, so it stays attached under
                // the app bar.
                if (isLoading) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
            }
        },
        // 2. 核心：排除键盘 + 底部导航栏，避免键盘 inset 残留
        contentWindowInsets = ScaffoldDefaults.contentWindowInsets
            .exclude(WindowInsets.navigationBars)
            .exclude(WindowInsets.ime)
    ) { innerPaddings ->
        Column(modifier = Modifier.fillMaxSize()
            .padding(innerPaddings)
            .background(color = backgroundColor)
            .border(width = 2.dp, color = borderColor)
        ) {
            // weight(1f) gives the list all the height the input bar leaves, so the list shrinks
            // when imePadding lifts the input for the keyboard.
            Box(modifier = Modifier
                .weight(1f)
                .fillMaxWidth()) {
                // haze registers the list as the source that the top bar's hazeChild draws
                // blurred.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .haze(state = hazeState),
                    state = listState
                ) {
                    // Keying by message id keeps each item's state attached to its message when
                    // the list changes.
                    ChatListBuilder(messagesState, sessionState, viewModel, scope, listState)(this)
                }
                // 在组合中读取滚动状态，使该作用域随列表滚动重组
                if (!listState.canScrollForward && chatMessages.isNotEmpty()) {
                    listState.firstVisibleItemIndex
                }
                // Aligned to the bottom of the list box, just above the input bar; its own offset
                // animation lifts it from there.
                JumpToBottom(
                    enabled = showJumpToBottom,
                    onClicked = {
                        scope.launch {
                            // chatMessages is a delegated State, so the size is read at tap time,
                            // not when the lambda was created.
                            scrollToLastItem(listState, chatMessages.size)
                        }
                    },
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }

            UserInput(
                viewModel = viewModel,
                onTextChangeEvent = onTextChangeEvent,
                onImageSelected = onImageSelected,
                onVideoSelected = onVideoSelected,
                onMediaRemove = onMediaRemove,
                onSendClick = onSendClick,
                onCameraClick = onCameraClick,
                onOptionalClick = onOptionalClick,
                modifier = Modifier.navigationBarsPadding()
                    // 3. 核心：让输入框随键盘滚动（加上这行就不会残留了）
                    .imePadding()
            )
        }
    }
}

/**
 * Brings the footer after the last message fully into view in two steps: an instant jump to its
 * index, then a pixel scroll if its bottom still lies below the viewport. It suspends, so both
 * callers run it in a coroutine.
 */
internal suspend fun scrollToLastItem(listState: LazyListState, chatMessageSize: Int) {
    // An empty list has no last index, so nothing is scrolled.
    if (chatMessageSize == 0) return
    // The list's last item is the footer after the messages, so the list ends fully scrolled.
    val lastIndex = chatMessageSize

    // 第一步：先滚到 lastIndex，确保目标项被加载进 visibleItemsInfo
    if (listState.firstVisibleItemIndex != lastIndex) {
        listState.scrollToItem(index = lastIndex, scrollOffset = 0)

        // Waits briefly so layoutInfo reflects the jump before it is read below.
        delay(50)
    }

    // 第二步：在 visibleItemsInfo 中查找目标项，找不到则不再滚动
    val layoutInfo = listState.layoutInfo
    // If the last item still isn't laid out after the jump, stop here instead of scrolling blind.
    val lastItemInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == lastIndex } ?: return

    // The item may be taller than the space left in the viewport. For example, offset 1200 + size
    // 400 = 1600 against viewportEnd 1500 scrolls 100 more pixels so its bottom edge is visible.
    val lastItemEnd = lastItemInfo.offset + lastItemInfo.size
    // viewportEndOffset uses the same coordinates as item offsets, so the two ends compare
    // directly.
    val viewportEnd = layoutInfo.viewportEndOffset
    if (lastItemEnd > viewportEnd) {
        val extraScroll = (lastItemEnd - viewportEnd).toFloat()
        // scrollBy suspends until the scroll is applied and stops at the list's end.
        listState.scrollBy(extraScroll)
    }
}

@Composable
fun animateStringAsState(
    targetValue: String,
    animationSpec: AnimationSpec<Float> = tween(durationMillis = 500),
    label: String? = null
): androidx.compose.runtime.State<String> {
    // Holds the last target whose animation finished. Comparing it with targetValue tells the
    // effect whether a new run is needed.
    var previousValue by remember { mutableStateOf(targetValue) }
    // Starts at 1 when there is no change, so the first title appears in full instead of typing
    // in.
    val animationProgress = remember { Animatable(if (previousValue == targetValue) 1f else 0f) }

    LaunchedEffect(targetValue) {
        if (previousValue != targetValue) {
            // Restarts from an empty prefix on each new target. If the target changes
            // mid-animation, this effect is cancelled before previousValue updates, and the next
            // target starts again from 0.
            animationProgress.snapTo(0f)
            animationProgress.animateTo(1f, animationSpec = animationSpec)
            previousValue = targetValue
        }
    }

    // Keyed on the progress value, so the prefix is recomputed on every animation frame.
    return remember(targetValue, animationProgress.value) {
        // Shows a prefix proportional to progress. For example, "Hello" (5 chars) at progress 0.6
        // gives "Hel".
        derivedStateOf { targetValue.take((targetValue.length * animationProgress.value).toInt()) }
    }
}
