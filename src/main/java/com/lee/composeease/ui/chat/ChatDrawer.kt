/*
 * Wraps the app content in a swipe-enabled dismissible navigation drawer whose sheet holds the
 * chat session list, inside the app theme. The StateFlows and callbacks go straight through to
 * DrawerContent, so collecting state and handling clicks happen there or in the caller. One
 * DrawerState drives both the sheet and the overlay wrapped around the main content, so they open
 * and close together.
 */
package com.lee.composeease.ui.chat

import app.chat2.DrawerScrimOverlay
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DismissibleDrawerSheet
import androidx.compose.material3.DismissibleNavigationDrawer
import androidx.compose.ui.Modifier
import com.lee.composeease.ui.chat.drawer.DrawerContent
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.theme.ComposeEaseTheme
import kotlinx.coroutines.flow.StateFlow

/**
 * ChatDrawer组件，抽屉宽度为屏幕宽度的75%
 */
@Composable
fun ChatDrawer(
    state: DrawerState = rememberDrawerState(DrawerValue.Closed),
    selectedSessionId: String,
    sessionListState: StateFlow<List<ChatSession>>, //drawer的数据状态
    isLoading: StateFlow<Boolean>, //loading状态
    selectedSessionTitle: StateFlow<String>, //当前对话名称
    onSettingsClicked: () -> Unit,
    onChatClicked: (ChatSession) -> Unit,
    onNewChatClicked: () -> Unit,
    content: @Composable () -> Unit
) {

    // screenWidthDp is already in dp, so it only needs the .dp unit; a 400dp-wide screen gives a
    // 300dp sheet on the next line.
    val width = LocalConfiguration.current.screenWidthDp.dp
    val drawerWidth = width * 0.75f
    // The scope survives recompositions and goes to DrawerScrimOverlay with the same state;
    // DrawerState's open and close are suspend functions, so they need a coroutine scope like
    // this.
    val scope = rememberCoroutineScope()
    // The theme wraps the whole drawer, so the sheet and the passed content both pick up its
    // colors and typography.
    ComposeEaseTheme {
        // The drawer follows swipes; the scrim over the content closes it on a tap.
        DismissibleNavigationDrawer(
            drawerContent = {
                DismissibleDrawerSheet(drawerState = state, modifier = Modifier.width(drawerWidth)) {
                    // selectedSessionId is a plain String while the other inputs are flows, so a
                    // new selection reaches DrawerContent only when this composable recomposes
                    // with a new value.
                    DrawerContent(
                        selectedSessionId = selectedSessionId,
                        selectedSessionTitle = selectedSessionTitle, //当前对话名称
                        onSettingsClicked = onSettingsClicked,
                        sessionListState = sessionListState,
                        isLoading = isLoading, //loading状态
                        onChatClicked = onChatClicked,
                        onNewChatClicked = onNewChatClicked,
                    )
                }
            },
            drawerState = state,
            gesturesEnabled = true,
            content = { DrawerScrimOverlay(content, state, scope)() }
        )
    }
}
