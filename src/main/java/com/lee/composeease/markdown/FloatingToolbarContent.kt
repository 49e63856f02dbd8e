/*
 * Wraps the code block actions in a small rounded, elevated surface so they float above the code.
 * The wrap state and both callbacks pass through unchanged to CodeBlockActions.
 */
package com.lee.composeease.markdown

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.chat.CodeBlockActions

/**
 * The floating toolbar of a code block: its wrap toggle (highlighted while [wrapped], the block's
 * soft wrap) and copy actions.
 */
@Composable
fun FloatingToolbarContent(wrapped: Boolean, onWrapToggle: () -> Unit, onCopy: () -> Unit) {
    // Tonal and shadow elevation of 4 dp set the toolbar apart from the code beneath it.
    Surface(shape = RoundedCornerShape(8.dp), tonalElevation = 4.dp, shadowElevation = 4.dp) {
        Column {
            CodeBlockActions(onWrapToggle = onWrapToggle, onCopy = onCopy, wrapped = wrapped)
        }
    }
}
