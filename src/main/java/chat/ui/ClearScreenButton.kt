/*
 * Provides the clear-screen control for a top bar row as a class instance that is called like a
 * composable. The context is captured at construction and given to the click callback, so one
 * instance stays tied to one context.
 */
package chat.ui

import app.chat2.ToastCallback
import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lee.composeease.ui.chat.fragment.ChatScreenLambdas

/**
 * Top bar content in a row: a 32 dp icon button, then a 4 dp gap before the next item.
 */
class ClearScreenButton(
    private val context: Context,
) {

    /**
     * The operator lets callers write button(rowScope) inside a composable, and each call emits
     * both the button and its trailing spacer.
     */
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The click runs ToastCallback with the held context, and the icon comes from
        // ChatScreenLambdas.clearScreenIcon.
        IconButton(
            onClick = ToastCallback(context, 1),
            modifier = Modifier.size(32.dp),
            content = ChatScreenLambdas.clearScreenIcon,
        )
        // Keeps 4 dp between the button and whatever follows it in the row.
        Spacer(Modifier.width(4.dp))
    }
}
