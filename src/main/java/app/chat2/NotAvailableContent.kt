/*
 * Shows a centered placeholder with a title and a muted subtitle, both taken from string
 * resources, inside a 320 dp tall, full-width column.
 */
package app.chat2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.paddingFrom
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lee.composeease.R

object NotAvailableContent {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Column(Modifier.height(320.dp).fillMaxWidth(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(R.string.not_available), style = MaterialTheme.typography.titleMedium)
            // paddingFrom adds space above the subtitle so that its first baseline sits 32 dp
            // below the top of its own slot.
            Text(stringResource(R.string.not_available_subtitle),
                Modifier.paddingFrom(FirstBaseline, before = 32.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
