/*
 * Shows a floating "jump to bottom" button driven by one animated offset, and JumpToBottomPreview
 * renders it enabled.
 */
package com.lee.composeease.ui.chat.fragment

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Slides in from below while [enabled]; a tap runs [onClicked]. Nothing is shown while disabled.
 */
@Composable
fun JumpToBottom(
    enabled: Boolean,
    onClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The offset animates between -32 dp and 32 dp, and the button is composed only while it is
    // above zero. On disable it therefore slides down until the offset crosses zero and is then
    // removed.
    val bottomOffset by animateDpAsState(if (enabled) 32.dp else (-32).dp, label = "JumpToBottom offset")
    if (bottomOffset > 0.dp) {
        ExtendedFloatingActionButton(
            icon = JumpToBottomLambdas.arrowIcon,
            text = { Text(text = "回到底部") },
            onClick = onClicked,
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.primary,
            modifier = modifier.offset(y = -bottomOffset).height(36.dp),
        )
    }
}

@Composable
fun JumpToBottomPreview() {
    JumpToBottom(enabled = true, onClicked = {})
}
