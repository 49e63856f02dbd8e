/*
 * Keeps one captured argument and a changed mask so that one of three composables can be called
 * again later with the composer it is given.
 */
package app.chat.drawer

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.lee.composeease.ui.chat.drawer.rerunSessionAvatar
import com.lee.composeease.ui.chat.entity.ChatSession
import com.lee.composeease.ui.markdown.StableMarkdownRender
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.a

// Restart lambda shared by several composables; `kind` selects which one is re-invoked with `target`.
class SwitchedComposeLambda(
    private val target: Any,
    private val changed: Int,
    private val kind: Int
) : Function2<Composer, Int, Any?> {

    override fun invoke(composer: Composer, ignored: Int): Any? {
        // Any kind other than 0 or 1 falls through to the HazeState branch, so target must match
        // kind or the cast throws ClassCastException.
        return when (kind) {
            0 -> rerunSessionAvatar(target as ChatSession, composer, changed)
            1 -> {
                // Only this branch forces the lowest bit on and passes the mask through
                // updateChangedFlags. It returns Unit explicitly because the result type is Any?.
                StableMarkdownRender(target as String, composer, updateChangedFlags(changed or 1))
                Unit
            }
            else -> a(target as HazeState, composer, changed)
        }
    }
}
