/*
 * Turns each tap detected in a pointer input scope into two Compose state updates: the visibility
 * flag flips and a press counter rises.
 */
package app.ripple

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 检测单击：切换 [visibleState] 并累加 [pressCount]。
 *
 * @param visibleState 可见性状态
 * @param pressCount 单击次数计数
 */
class TapGestureHandler(
    private val visibleState: MutableState<Boolean>,
    private val pressCount: MutableIntState,
) {
    /**
     * Declared as a member extension, so it must be called with this handler in scope, for example
     * with(handler) { detectTaps() } inside a pointerInput block. detectTapGestures keeps
     * suspending and handling taps until its coroutine is cancelled. Two taps leave visibility as
     * it was while the count grows by 2.
     */
    suspend fun PointerInputScope.detectTaps() {
        detectTapGestures(
            onTap = {
                visibleState.value = !visibleState.value
                pressCount.intValue++
            }
        )
    }
}
