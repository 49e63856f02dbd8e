package chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.outlined.CleaningServices
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Icon of the clear-screen button in the top bar (ChatScreenLambdas.clearScreenIcon). */
val ClearScreenIconLambda: @Composable () -> Unit = {
    Icon(Icons.Outlined.CleaningServices, contentDescription = "一键清屏")
}

/** Welcome banner shown in an empty new chat (ChatScreenLambdas.newChatBanner). */
val FeatureBannerLambda: @Composable LazyItemScope.() -> Unit = {
    FeatureBannerContent(Modifier.fillMaxWidth())
}

/** Space that ends the message list (ChatScreenLambdas.listEndSpacer). */
val ListEndSpacerLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(16.dp))
}

/** Icon of the jump-to-bottom button. */
val JumpToBottomLambda: @Composable () -> Unit = {
    Icon(Icons.Filled.ArrowDownward, contentDescription = null)
}

/** Label of the state switch in the send button preview. */
val SendButtonLambda: @Composable RowScope.() -> Unit = {
    Text("切换状态")
}
