/*
 * Draws a 32 dp round send/stop button whose look follows a SendButtonState (EMPTY, FILLED or
 * STREAMING) collected from a StateFlow. Each change opens a 300 ms feedback window: the whole
 * button and its icon grow, and one of three private overlays (ripple, pulse or fade) plays for
 * the forward step taken. Background colour and icon rotation animate on their own 500 ms tweens,
 * and FILLED uses a theme-dependent gradient instead. A tap calls onStopClick while streaming and
 * onSendClick otherwise.
 */
package com.lee.composeease.ui.chat.fragment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow

/**
 * 淡出动画 - 用于空状态
 */
@Composable
private fun FadeAnimation(color: Color) {
    val infiniteTransition = rememberInfiniteTransition(label = "fade")
    // Alpha rises toward 0.8 over 700 ms, so within the 300 ms window it never reaches full
    // strength.
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(
            animation = tween(700, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "fade progress"
    )

    // alpha is applied before background, so it fades the filled circle as a whole.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .alpha(progress)
            .background(color, CircleShape)
    )
}

/**
 * 脉冲动画 - 用于流式状态
 */
@Composable
private fun PulseAnimation(color: Color) {
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // Scale runs between 0.6 and 1. The alpha formula inverts it: 0.6 gives 0.7 and 1 gives 0.5,
    // so the circle fades as it grows.
    val progress by infiniteTransition.animateFloat(
        initialValue = 0.6f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(600, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse progress"
    )

    // The 600 ms tween outlasts the 300 ms window, so the circle is removed while still growing,
    // before it reaches full size.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .scale(progress)
            .alpha((1 - progress) * 0.5f + 0.5f)
            .background(color, CircleShape)
    )
}

/**
 * 波纹动画 - 用于填充状态
 */
@Composable
private fun RippleAnimation(color: Color) {
    val infiniteTransition = rememberInfiniteTransition(label = "ripple")
    // Each cycle grows from 1x to 2x while fading from 1 to 0, then restarts. Shown for 300 ms, it
    // covers about 0.3 of one cycle, reaching roughly 1.3x.
    val progress by infiniteTransition.animateFloat(
            initialValue = 0f,
    targetValue = 1f,
    animationSpec = infiniteRepeatable(
    animation = tween(1000, easing = LinearEasing),
    repeatMode = RepeatMode.Restart
    ),
    label = "ripple progress"
    )

    // Alpha reaches 0 just as the scale reaches 2, so the ripple fades out at its widest.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .scale(1f + progress)
            .alpha(1 - progress)
            .background(color, CircleShape)
    )
}

/**
 * Cycles a remembered state through the three values on each tap and shows its name. A spacer
 * stands where the button would go, and the button itself is not drawn.
 */
@Composable
fun SendButtonPreview() {
    // 创建预览所需的状态
    val state = remember { mutableStateOf(SendButtonState.EMPTY) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 显示当前状态
        Text(
            text = "当前状态: ${state.value.name}",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(bottom = 32.dp)
        )

        // 按钮占位
        Spacer(modifier = Modifier.height(32.dp))
        // 依次切换到下一个状态
        Button(
            onClick = {
                state.value = when (state.value) {
                    // The preview cycles through the same order that the feedback overlays expect.
                    SendButtonState.EMPTY -> SendButtonState.FILLED
                    SendButtonState.FILLED -> SendButtonState.STREAMING
                    SendButtonState.STREAMING -> SendButtonState.EMPTY
                }
            },
            modifier = Modifier.padding(top = 16.dp)
        ) {
            Text("切换状态")
        }
    }
}

/**
 * sendContentColor is the FILLED background target, and stopContentColor tints the send icon while
 * EMPTY. iconColor tints it otherwise, and stopIconColor tints the stop icon.
 */
@Composable
fun StateFlowAnimatedSendButton(
    stateFlow: StateFlow<SendButtonState>,
    onSendClick: () -> Unit,
    onStopClick: () -> Unit,
    sendIcon: ImageVector = Icons.AutoMirrored.Filled.Send,
    stopIcon: ImageVector = Icons.Filled.Stop,
    sendContainerColor: Color = Color(0xFF778899),
    sendContentColor: Color = Color(0xFF2D1A4E),
    stopContainerColor: Color = Color(0xFFE53935),
    stopContentColor: Color = Color(0xFF9E9E9E),
    iconColor: Color = Color.White,
    stopIconColor: Color = Color.White,
    modifier: Modifier = Modifier
) {
    // 从 StateFlow 收集状态
    val state by stateFlow.collectAsState()

    val coroutineScope = rememberCoroutineScope()

    // 根据主题创建不同渐变色
    val stateBrush = if (isSystemInDarkTheme()) {
        // Chosen at each composition from the system dark-theme flag, not the app theme, and drawn
        // only in FILLED.
        Brush.linearGradient(
            colors = listOf(
                Color(0xFF2D1A4E),
                Color(0xFF7E40BD)
            )
        )
    } else {
        Brush.linearGradient(
            colors = listOf(
                Color(0xFF311B67),
                Color(0xFF8246FF)
            )
        )
    }

    // 跟踪状态变化，用于特效
    var previousState by remember { mutableStateOf(state) }
    // Seeded with the first collected state, so the first composition plays no feedback effect.
    var showFeedbackEffect by remember { mutableStateOf(false) }

    // Keyed on state, so a change arriving within 300 ms cancels this run and restarts it.
    // previousState is updated only after the delay, so the overlay below can still compare the
    // old state with the new one while the feedback shows.
    LaunchedEffect(state) {
        // 当状态变化时显示动画
        if (previousState != state) {
            // This one flag drives the box scale, the icon scale and which overlay is composed.
            showFeedbackEffect = true
            // 动画完成后隐藏
            delay(300)
            // 更新上一个状态以准备下一次变化
            previousState = state
        }
        // Reached after a finished delay and on runs where nothing changed. If the state returns
        // to previousState within the window, the new run skips the branch and clears the flag at
        // once.
        showFeedbackEffect = false
    }

    // 状态变化的过渡动画
    val animatedScale by animateFloatAsState(
        targetValue = if (showFeedbackEffect) 1.1f else 1f,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "scale"
    )

    // The first state shows its colour without animating, since animateColorAsState starts at its
    // first target. Between EMPTY and STREAMING the two container colours blend over 500 ms.
    val animatedBackgroundColor by animateColorAsState(
        targetValue = when (state) {
            SendButtonState.EMPTY -> sendContainerColor
            // In FILLED the gradient brush replaces this colour. The colour still matters as the
            // start value when animating out of FILLED.
            SendButtonState.FILLED -> sendContentColor
            SendButtonState.STREAMING -> stopContainerColor
        },
        animationSpec = tween(500, easing = FastOutSlowInEasing),
        label = "backgroundColor"
    )

    // From EMPTY to FILLED the icon leans from 0 to -6 degrees, and from FILLED to STREAMING it
    // turns on to 90.
    val iconRotation by animateFloatAsState(
        targetValue = when (state) {
            // Only the send icon uses this rotation, and it is hidden in STREAMING. The 90° turn
            // is therefore visible only while that icon scales out.
            SendButtonState.STREAMING -> 90f
            SendButtonState.FILLED -> -6f
            else -> 0f
        },
        animationSpec = tween(500, easing = FastOutSlowInEasing),
        label = "rotation"
    )

    // This 500 ms tween outlasts the 300 ms feedback window, so the icon can turn back before
    // reaching 1.2.
    val iconScale by animateFloatAsState(
        targetValue = if (showFeedbackEffect) 1.2f else 1f,
        animationSpec = tween(500, easing = FastOutSlowInEasing),
        label = "iconScale"
    )

    // 获取交互源
    val interactionSource = remember { MutableInteractionSource() }

    // The scale covers the overlays too, and scale does not clip, so the 2x ripple can draw past
    // this 32 dp box.
    Box(
        modifier = modifier
            .size(32.dp)
            .scale(animatedScale)
    ) {
        // 渐变背景 Surface
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // The state is read at click time. Every state except STREAMING, including
                    // EMPTY, calls onSendClick.
                    if (state == SendButtonState.STREAMING) onStopClick() else onSendClick()
                },
            shape = CircleShape,
            color = Color.Transparent
        ) {
            // 填充状态使用渐变背景，其余状态使用动画背景色
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        when (state) {
                            // Only FILLED uses the theme gradient. The other states use the
                            // animated solid colour.
                            SendButtonState.FILLED -> Modifier.background(stateBrush)
                            else -> Modifier.background(animatedBackgroundColor)
                        }
                    )
            )
        }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            if (showFeedbackEffect) {
                // Only the three forward steps (EMPTY to FILLED to STREAMING to EMPTY) have an
                // overlay. Any other pair, such as EMPTY straight to STREAMING, only gets the
                // scale bump.
                when {
                    // Each overlay enters composition when the window opens, so its infinite
                    // transition starts from its initial value every time.
                    previousState == SendButtonState.EMPTY && state == SendButtonState.FILLED -> {
                        // The ripple colour is fixed and ignores the colour parameters.
                        RippleAnimation(color = Color(0xFF7E40BD).copy(alpha = 0.5f))
                    }

                    previousState == SendButtonState.FILLED && state == SendButtonState.STREAMING -> {
                        // Half-alpha stopContainerColor, the colour the background is animating
                        // toward in STREAMING.
                        PulseAnimation(color = stopContainerColor.copy(alpha = 0.5f))
                    }

                    previousState == SendButtonState.STREAMING && state == SendButtonState.EMPTY -> {
                        // Half-alpha sendContainerColor, the colour the background returns to in
                        // EMPTY.
                        FadeAnimation(color = sendContainerColor.copy(alpha = 0.5f))
                    }
                }
            }
            // 图标变化动画
            Box {
                // 发送图标
                AnimatedVisibility(
                    visible = state != SendButtonState.STREAMING,
                    enter = fadeIn() + scaleIn(),
                    exit = fadeOut() + scaleOut()
                ) {
                    // The send icon takes stopContentColor in EMPTY and iconColor otherwise,
                    // including while it scales out on the switch to STREAMING.
                    Icon(
                        imageVector = sendIcon,
                        contentDescription = "Send",
                        tint = if (state == SendButtonState.EMPTY) stopContentColor else iconColor,
                        modifier = Modifier
                            .scale(iconScale)
                            .graphicsLayer(rotationZ = iconRotation)
                    )
                }

                // 停止图标
                AnimatedVisibility(
                    visible = state == SendButtonState.STREAMING,
                    enter = fadeIn() + scaleIn(),
                    exit = fadeOut() + scaleOut()
                ) {
                    // The stop icon has no rotation, so it always appears upright.
                    Icon(
                        imageVector = stopIcon,
                        contentDescription = "Stop",
                        tint = stopIconColor,
                        modifier = Modifier.scale(iconScale)
                    )
                }
            }
        }
    }
}
