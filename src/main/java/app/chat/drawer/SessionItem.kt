package app.chat.drawer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lee.composeease.R
import com.lee.composeease.ui.chat.entity.ChatSession

/**
 * One session in the drawer. The selected row shows the live title of the open session, which a
 * streamed answer may have set since the list was fetched.
 */
@Composable
fun SessionItem(
    session: ChatSession,
    selectedSessionTitle: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val title = if (isSelected && selectedSessionTitle.isNotEmpty()) selectedSessionTitle else session.sessionTitle
    Text(
        text = title.ifEmpty { stringResource(R.string.chat_new) },
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.bodyLarge,
        color = if (isSelected) MaterialTheme.colorScheme.onSecondaryContainer else MaterialTheme.colorScheme.onSurface,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(if (isSelected) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp)
    )
}
