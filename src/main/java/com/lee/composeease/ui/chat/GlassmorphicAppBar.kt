/*
 * Draws a transparent top app bar and animates its menu icon between drawer-closed and drawer-open
 * looks. The isDrawerOpen flag drives a transition whose animated float reaches GlassAppBarContent
 * as menuToCloseIconFraction, along with the status bar height, scroll behavior, title, actions
 * and callbacks. Four small Canvas icons each hand IconDrawer a fraction, a stroke width, a tint
 * and a fixed integer selector.
 */
package com.lee.composeease.ui.chat

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.chat2.GlassAppBarContent
import app.chat2.IconDrawer
import app.chat2.menuIconTweenSpec
import dev.chrisbanes.haze.HazeState

/**
 * Opt-in is needed because TopAppBarScrollBehavior is an experimental Material3 API.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun GlassmorphicAppBar(
    title: String,
    isDrawerOpen: Boolean,
    onDrawerClicked: () -> Unit,
    onNewChatClicked: () -> Unit,
    behavior: TopAppBarScrollBehavior? = null,
    state: HazeState = remember { HazeState() },
    actions: @Composable RowScope.() -> Unit = {}
) {
    // getTop returns pixels, so the density converts it to dp; for example, 72px at density 3
    // gives 24dp.
    val density = LocalDensity.current
    val statusBarHeight = with(density) {
        WindowInsets.statusBars.getTop(density).toDp()
    }
    // When isDrawerOpen flips, the transition's segment holds the initial and target states, and
    // that segment is passed to menuIconTweenSpec, so timing can differ by direction.
    val transition = updateTransition(
        targetState = isDrawerOpen,
        label = "DrawerIconTransition"
    )
    // progress rests at 0f when closed and 1f when open, and passes through values in between
    // while the animation runs.
    val progress by transition.animateFloat(
        transitionSpec = {
            menuIconTweenSpec(transition.segment)
        },
        label = "IconProgress"
    ) { isOpen ->
        if (isOpen) 1f else 0f // 映射到动画的progress值
    }
    // zIndex(10f) draws the bar above siblings with a lower z-index in the same parent, and the
    // transparent color keeps the Surface from painting its own background.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(10f),
        color = Color.Transparent
    ) {
        GlassAppBarContent(
            statusBarHeight,
            behavior,
            onDrawerClicked,
            title,
            actions,
            onNewChatClicked,
            menuToCloseIconFraction = progress
        )
    }
}
/**
 * The 24dp canvas is padded by the 2dp stroke width, so 2dp strokes fit inside a 20dp drawing
 * area; JvmName fixes the JVM method name.
 */
@Composable
@JvmName("MenuToXIcon_iJQMabo")
fun MenuToXIcon(iconFraction: Float, tint: Color = LocalContentColor.current) {
    val iconSize = 24.dp
    val strokeWidth = 2.dp
    Canvas(modifier = Modifier
        .size(iconSize)
        .padding(strokeWidth),onDraw = IconDrawer(iconFraction, strokeWidth, tint, 0))
}

/**
 * Same as MenuToXIcon except for the selector 3 passed to IconDrawer.
 */
@Composable
@JvmName("MenuToTwoLinesIcon_iJQMabo")
fun MenuToTwoLinesIcon(iconFraction: Float, tint: Color = LocalContentColor.current) {
    val iconSize = 24.dp
    val strokeWidth = 2.dp
    Canvas(modifier = Modifier
        .size(iconSize)
        .padding(strokeWidth),onDraw = IconDrawer(iconFraction, strokeWidth, tint, 3))
}
/**
 * Same as MenuToXIcon except for the selector 1 passed to IconDrawer.
 */
@Composable
@JvmName("MenuToDiagonalLinesIcon_iJQMabo")
fun MenuToDiagonalLinesIcon(iconFraction: Float, tint: Color = LocalContentColor.current) {
    val iconSize = 24.dp
    val strokeWidth = 2.dp
    Canvas(modifier = Modifier
        .size(iconSize)
        .padding(strokeWidth),onDraw = IconDrawer(iconFraction, strokeWidth, tint, 1))
}

/**
 * Same as MenuToXIcon except for the selector 2 passed to IconDrawer.
 */
@Composable
@JvmName("MenuToXIcon_vision1_iJQMabo")
fun MenuToXIcon_vision1(iconFraction: Float, tint: Color = LocalContentColor.current) {
    val iconSize = 24.dp
    val strokeWidth = 2.dp
    Canvas(modifier = Modifier
        .size(iconSize)
        .padding(strokeWidth),onDraw = IconDrawer(iconFraction, strokeWidth, tint, 2))
}
