/*
 * Fills a row with a 20dp add icon, an 8dp gap and the label "New Chat". The RowScope receiver
 * means it can only be called inside a Row-like content lambda, such as a button's content.
 */
package app.chat.drawer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.NewChatButtonContent() {
    // The content description repeats the visible label.
    Icon(
        Icons.Default.Add, contentDescription = "New Chat", modifier = Modifier.size(20.dp)
    )
    Spacer(Modifier.width(8.dp))
    Text("New Chat")
}
