package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * A single stateless instance for slots that take RowScope content but should show nothing.
 */
object EmptyRowScopeContent {
    // Renders nothing in the row.
    @Composable
    operator fun RowScope.invoke() {
    }
}
