/*
 * Captures the arguments for one of three composables (GlassmorphicAppBar, UserInputSelector or
 * DrawerSessionList) and calls that composable when invoked. The constructor that is used sets
 * kind to 0, 1 or 2. Every constructor stores flag and callback with their types and keeps its
 * other five values untyped in first to fifth, so invoke() casts them back. Any change to a
 * constructor's parameters needs the matching change in its branch of invoke().
 */
package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import com.lee.composeease.ui.chat.GlassmorphicAppBar
import com.lee.composeease.ui.chat.InputSelector
import com.lee.composeease.ui.chat.MainViewModel
import com.lee.composeease.ui.chat.drawer.DrawerSessionList
import com.lee.composeease.ui.chat.UserInputSelector
import com.lee.composeease.ui.chat.entity.ChatSession
import dev.chrisbanes.haze.HazeState

// 按 kind 重新组合对应的可组合项
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal class ChatScreenContent {
    /**
     * Fixed by the constructor; invoke() has branches for 0, 1 and 2, which are the only values
     * the constructors set.
     */
    private val kind: Int
    private val flag: Boolean
    private val callback: () -> Unit
    /**
     * first to fifth hold different types for each kind, so they are read only through the casts
     * in invoke().
     */
    private val first: Any?
    private val second: Any?
    private val third: Any?
    private val fourth: Any?
    private val fifth: Any?

    constructor(
        first: String,
        flag: Boolean,
        callback: () -> Unit,
        second: () -> Unit,
        third: TopAppBarScrollBehavior,
        fourth: HazeState,
        fifth: @Composable RowScope.() -> Unit,
    ) {
        kind = 0
        this.flag = flag
        this.callback = callback
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    constructor(
        first: (TextFieldValue) -> Unit,
        second: (TextFieldValue) -> Unit,
        flag: Boolean,
        callback: () -> Unit,
        third: InputSelector,
        fourth: MainViewModel,
        fifth: Modifier,
    ) {
        kind = 1
        this.flag = flag
        this.callback = callback
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Here the session list is the first parameter but is stored in second, and invoke() reads it
     * back from second.
     */
    constructor(
        second: List<ChatSession>,
        first: String,
        third: String,
        flag: Boolean,
        fourth: (ChatSession) -> Unit,
        callback: () -> Unit,
        fifth: Modifier,
    ) {
        kind = 2
        this.flag = flag
        this.callback = callback
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Unchecked casts are needed because first to fifth are Any?; each branch must cast in the
     * same slot order that its constructor stored.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            0 ->
                GlassmorphicAppBar(
                    first as String,
                    flag,
                    callback,
                    second as () -> Unit,
                    third as TopAppBarScrollBehavior,
                    fourth as HazeState,
                    fifth as @Composable RowScope.() -> Unit,
                )
            1 ->
                UserInputSelector(
                    first as (InputSelector) -> Unit,
                    second as (InputSelector) -> Unit,
                    flag,
                    callback,
                    third as InputSelector,
                    fourth as MainViewModel,
                    fifth as Modifier,
                )
            2 ->
                DrawerSessionList(
                    second as List<ChatSession>,
                    first as String,
                    third as String,
                    flag,
                    fourth as (ChatSession) -> Unit,
                    callback,
                    fifth as Modifier,
                )
        }
    }
}
