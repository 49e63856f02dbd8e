/*
 * Forwards a fixed selector to onPick: kind 0 gives CAMERA, 1 gives PICTURE, and any other value
 * gives VIDEO.
 */
package app.chat2

import com.lee.composeease.ui.chat.InputSelector

class MediaPickerCallback(val onPick: (InputSelector) -> Unit, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> onPick(InputSelector.CAMERA)
            1 -> onPick(InputSelector.PICTURE)
            else -> onPick(InputSelector.VIDEO)
        }
    }
}
