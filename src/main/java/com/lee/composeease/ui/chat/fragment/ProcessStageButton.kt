/*
 * Provides two composables for one stage of an answer: a button that toggles the stage, and the
 * collapsible text it controls. Neither keeps the open flag itself. It comes in as isShowing or
 * isExpanded, and only the click callbacks can lead to a change.
 */
package com.lee.composeease.ui.chat.fragment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import chat.ui.TextButtonRowContent

/**
 * The toggle of a stage of an answer (vision or reasoning): its arrow turns while the stage is
 * shown, and its icon pulses while the stage is being streamed.
 */
@Composable
fun ProcessStageButton(
    icon: ImageVector,
    text: String,
    isShowing: Boolean,
    onClick: () -> Unit,
    isActive: Boolean,
    modifier: Modifier = Modifier,
) {
    // The rotation flips by half a turn between closed and shown.
    val arrowRotation = animateFloatAsState(if (isShowing) 180f else 0f, label = "stage arrow")
    // The transition runs even while inactive, cycling from 0.3 to 1 and back every 1.4 s, 700 ms
    // each way.
    val pulse = rememberInfiniteTransition(label = "stage pulse").animateFloat(
        initialValue = 0.3f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(700), RepeatMode.Reverse),
        label = "stage alpha"
    )
    // A constant 1 wrapped in State, so both branches share one type and the row content reads
    // alpha the same way either way.
    val steady = remember { mutableFloatStateOf(1f) }
    val alpha: State<Float> = if (isActive) pulse else steady
    TextButton(onClick = onClick, modifier = modifier) {
        with(TextButtonRowContent(icon, isActive, text, arrowRotation, alpha)) { Content() }
    }
}

/**
 * The text of a stage of an answer, shown while [isExpanded]; a tap on it folds it again.
 */
@Composable
fun ProcessStageContent(
    stageName: String,
    content: String,
    isExpanded: Boolean,
    onToggle: () -> Unit,
) {
    AnimatedVisibility(visible = isExpanded) {
        // The whole expanded block is clickable, so a tap anywhere on the text folds it.
        Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(vertical = 4.dp)) {
            Text(text = stageName, fontSize = 12.sp, color = MaterialTheme.colorScheme.primary)
            Text(
                text = content,
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}
