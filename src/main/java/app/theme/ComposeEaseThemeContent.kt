package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.lee.composeease.ui.theme.ComposeEaseTheme

/**
 * 重组时用保存的参数重新调用 [ComposeEaseTheme]。
 */
class ComposeEaseThemeContent(
    private val darkTheme: Boolean,
    private val dynamicColor: Boolean,
    private val content: @Composable () -> Unit,
    private val changed: Int,
    private val defaults: Int
) : (Composer, Int) -> Unit
{
    override fun invoke(
        p1: Composer,
        p2: Int
    ) {
        // Bit 0 of the saved changed flags is set, which marks the call as forced so it does not
        // skip on the stored arguments. The defaults are passed through unchanged.
        ComposeEaseTheme(
            darkTheme,
            dynamicColor,
            content,
            p1,
            updateChangedFlags(changed or 1),
            defaults
        )
    }
}
