/*
 * Draws a compact toolbar for a code block, with a wrap toggle and a copy button split by a thin
 * vertical divider. It holds no state. The caller supplies the wrapped flag, which only recolors
 * the wrap icon and label. Taps go straight to onWrapToggle and onCopy, so the caller must flip
 * wrapped itself for the highlight to change.
 */
package app.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.WrapText
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.CodeBlockActions(
    onWrapToggle: () -> Unit,
    onCopy: () -> Unit,
    wrapped: Boolean,
) {
    // The outer row only lays out the two buttons and the divider from left to right, with 4dp
    // padding around the whole bar.
    Row(
        modifier = Modifier.padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The clickable modifier comes before padding, so the tap area includes the 8dp by 4dp
        // padding around the icon and label.
        Row(
            modifier = Modifier
                .clickable(onClick = onWrapToggle)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Primary color marks wrapping as on. Otherwise the tint is onSurface at 70% alpha,
            // the same muted tone the copy button always uses.
            val wrapTint = if (wrapped) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            }

            Icon(
                imageVector = Icons.AutoMirrored.Filled.WrapText,
                contentDescription = "Toggle Wrap",
                modifier = Modifier.size(16.dp),
                tint = wrapTint
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The label repeats the wrapTint choice inline, so both must change together to keep
            // the icon and text matching.
            Text(
                text = "Wrap",
                style = TextStyle(
                    color = if (wrapped) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                    fontSize = 12.sp
                )
            )
        }

        // A 1dp by 24dp line at 20% alpha separates the two actions.
        Divider(
            modifier = Modifier
                .height(24.dp)
                .width(1.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f)
        )

        // Copy has no on/off state, so its tint never changes.
        Row(
            modifier = Modifier
                .clickable(onClick = onCopy)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.ContentCopy,
                contentDescription = "Copy Code",
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "Copy",
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                    fontSize = 12.sp
                )
            )
        }
    }
}
