/*
 * Draws a full-width row with a 48dp circular avatar on the left, the username beside it when
 * present, and a more-options button pushed to the right edge. The avatar shows the user's photo,
 * loaded through Coil, when photoUrl is non-empty; otherwise it shows a single letter on the
 * primary container color. A null user is accepted and renders the fallback letter with no name.
 * onClick fires only from the trailing icon button.
 */
package app.chat.drawer

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.lee.composeease.ui.user.entity.UserResponse

@Composable
fun UserAvatarRow(user: UserResponse?, onClick: () -> Unit, context: Context) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Reading both fields once with safe calls lets a null user fall through to the empty
        // checks below.
        val photoUrl = user?.photoUrl
        val username = user?.username
        // 左侧头像
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // The fallback is the username's first character, for example "alice" shows "a", or
            // "U" when the name is null or empty.
            if (photoUrl.isNullOrEmpty()) {
                Text(
                    text = if (username.isNullOrEmpty()) "U" else username.first().toString(),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
            } else {
                // The context is needed by the request builder, and crossfade fades the image in
                // once loading finishes.
                val request = ImageRequest.Builder(context).data(user?.photoUrl).crossfade(true) .build()
                // Crop scaling with fillMaxSize fills the clipped circle and trims the edges of
                // non-square photos.
                AsyncImage(
                    model = request,
                    contentDescription = "User Avatar",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }

        // 中间用户名（可选）
        if (!username.isNullOrEmpty()) {
            Text(
                text = user?.username ?: "",
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(start = 12.dp),
                color = MaterialTheme.colorScheme.onBackground
            )
        }

        // The weighted spacer takes all remaining width, so the icon button stays at the end
        // whether or not the username is shown.
        Spacer(Modifier.weight(1f))

        // 右侧按钮
        IconButton(onClick = onClick) {
            Icon(
                imageVector = Icons.Default.MoreVert,
                contentDescription = "More options",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
