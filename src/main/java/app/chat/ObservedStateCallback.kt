/*
 * Turns layout and focus updates into boolean callbacks. The last value is kept in shared state,
 * so the callback fires only when that value changes.
 */
package app.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

// kind 0 tracks whether the node lies inside the visible band of the window,
// any other kind forwards focus changes of a text field.
class ObservedStateCallback(
    private val callback: (Boolean) -> Unit,
    private val state: MutableState<Boolean>,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val layoutCoordinates = value as LayoutCoordinates
                val bounds = layoutCoordinates.boundsInWindow()
                val inputTop = 100f
                val inputBottom = 900f
                // The node counts as visible when it overlaps the 100..900 band in window
                // coordinates: bounds 850..1000 overlap it, and bounds 950..1200 do not.
                val isVisible = bounds.top < inputBottom && bounds.bottom > inputTop
                if (isVisible != state.value) {
                    state.value = isVisible
                    callback(isVisible)
                }
            }
            else -> {
                val focusState = value as FocusState
                if (state.value != focusState.isFocused) {
                    callback(focusState.isFocused)
                }
                // State is updated after the comparison, so the next focus event is compared with
                // this one.
                state.value = focusState.isFocused
            }
        }
    }
}
