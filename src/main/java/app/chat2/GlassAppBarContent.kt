package app.chat2

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lee.composeease.R
import com.lee.composeease.ui.chat.MenuToXIcon

/** The morph of the menu icon takes 300 ms either way. */
fun menuIconTweenSpec(segment: Transition.Segment<Boolean>): FiniteAnimationSpec<Float> = tween(durationMillis = 300)

/**
 * The bar below the status bar: the menu icon (morphing into a cross while the drawer is open),
 * the title, the actions and the new-chat button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GlassAppBarContent(
    statusBarHeight: Dp,
    behavior: TopAppBarScrollBehavior?,
    onDrawerClicked: () -> Unit,
    title: String,
    actions: @Composable RowScope.() -> Unit,
    onNewChatClicked: () -> Unit,
    menuToCloseIconFraction: Float,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(top = statusBarHeight)) {
        Row(
            modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onDrawerClicked, modifier = Modifier.semantics { contentDescription = "菜单" }) {
                MenuToXIcon(menuToCloseIconFraction)
            }
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium
            )
            actions()
            IconButton(onClick = onNewChatClicked) {
                NewChatIconContent()
            }
        }
    }
}

/** The new-chat icon of the app bar. */
@Composable
fun NewChatIconContent() {
    Icon(
        painter = painterResource(R.drawable.ic_new_chat),
        contentDescription = "New Chat",
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onSecondaryContainer
    )
}
