/*
 * Renders one of three chat buttons, chosen by the public constructor that built it. Each
 * constructor fixes kind, and invoke casts the shared text and modifier fields back to that kind's
 * types.
 */
package app.chat2

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lee.composeease.ui.chat.ExtendedSelectorInnerButton
import com.lee.composeease.ui.chat.MediaPreviewItem
import com.lee.composeease.ui.chat.fragment.ProcessStageContent

class ComposeButtonRenderer private constructor(val kind: Int, val text: Comparable<*>, val enabled: Boolean,
    val onClick: () -> Unit, val modifier: Any) {
    constructor(uri: Uri, enabled: Boolean, onClick: () -> Unit, modifier: Modifier) :
        this(1, uri, enabled, onClick, modifier)

    /**
     * Kind 2 has no Modifier, so the content string is stored in the modifier field and passed as
     * ProcessStageContent's second argument.
     */
    constructor(title: String, content: String, enabled: Boolean, onClick: () -> Unit) :
        this(2, title, enabled, onClick, content)

    constructor(text: String, onClick: () -> Unit, enabled: Boolean, modifier: Modifier) :
        this(0, text, enabled, onClick, modifier)

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> ExtendedSelectorInnerButton(text as String, onClick, enabled, modifier as Modifier)
            1 -> MediaPreviewItem(text as Uri, enabled, modifier as Modifier, onClick)
            else -> ProcessStageContent(text as String, modifier as String, enabled, onClick)
        }
    }
}
