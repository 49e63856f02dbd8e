/*
 * Clears the input selector back to NONE, but only while the visibility flag reads true; otherwise
 * the selector is left unchanged.
 */
package app.chat2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.lee.composeease.ui.chat.InputSelector

suspend fun resetSelectorIfVisible(
    visibleState: State<Boolean>,
    selectorState: MutableState<InputSelector>,
) {
    if (visibleState.value && selectorState.value != InputSelector.NONE) {
        selectorState.value = InputSelector.NONE
    }
}
