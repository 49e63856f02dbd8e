package com.lee.composeease.ui.chat

import app.chat2.NavigationDrawerContent2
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
    selectedSession: String,
    sessionListState: StateFlow<List<ChatSession>>, //drawer的数据状态
    isLoading: StateFlow<Boolean>, //loading状态
    selectedSessionTitle: StateFlow<String>, //当前对话名称
    onSettingsClicked: () -> Unit,
    onChatClicked: (ChatSession) -> Unit,
    onNewChatClicked: () -> Unit,
    content: @Composable () -> Unit
) {

    val width = LocalConfiguration.current.screenWidthDp.dp
    // screenWidthDp comes from the current configuration, so the width is recomputed when it
    // changes, such as on rotation.
    val drawerWidth = width * 0.75f
    // This scope is cancelled when ChatDrawer leaves the composition, so coroutines launched on it
    // do not outlive the drawer.
    val scope = rememberCoroutineScope()
    ComposeEaseTheme {
        NavigationDrawerContent2(
            state = state,
            drawerWidth = drawerWidth,
            selectedSession = selectedSession,
            sessionListState = sessionListState,
            isLoading = isLoading, //loading状态
            selectedSessionTitle = selectedSessionTitle, //当前对话名称
            onSettingsClicked = onSettingsClicked,
            onChatClicked = onChatClicked,
            onNewChatClicked = onNewChatClicked,
            content = content,
            scope = scope
        )
    }
}
