/*
 * Stores one of two chat UI pieces as a type tag plus untyped data, and draws it when invoked
 * inside composition. The secondary constructors set type 0 for markdown text and type 1 for a
 * jump-to-bottom button; invoke casts data back according to type.
 */
package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lee.composeease.markdown.MarkdownMessageItem
import com.lee.composeease.ui.chat.fragment.JumpToBottom

class ChatComposableLambda(
    private val type: Int,
    private val visible: Boolean,
    private val modifier: Modifier,
    private val data: Any,
) {
    /**
     * darkMode is stored as visible, which type 0 passes on as isDark.
     */
    constructor(
        text: String,
        modifier: Modifier,
        darkMode: Boolean
    ) : this(0, darkMode, modifier, text)

    constructor(
        visible: Boolean,
        onClicked: () -> Unit,
        modifier: Modifier
    ) : this(1, visible, modifier, onClicked)

    @Composable
    operator fun invoke() {
        when(type) {
            0 -> {
                MarkdownMessageItem(
                    text = data as String,
                    modifier = modifier,
                    isDark = visible
                )
            }

            else -> {
                // Any type other than 0 lands here, so data must be a () -> Unit or the cast
                // throws.
                JumpToBottom(
                    enabled = visible,
                    onClicked = data as () -> Unit,
                    modifier = modifier
                )
            }
        }
    }
}
