/*
 * Wraps an untyped callback so it only receives values that match kind. Kind 0 and unknown kinds
 * cast to TextFieldValue, 1 forwards a non-empty list, and 2 forwards a non-null Uri.
 */
package app.chat2

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue

class UserInputCallbackAdapter(
    private val callback: (Any?) -> Unit,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // A value of any other type throws ClassCastException here.
            0 -> callback(value as TextFieldValue)
            1 -> {
                val uris = value as List<*>
                if (uris.isNotEmpty()) callback(uris)
            }

            2 -> {
                val uri = value as Uri?
                if (uri != null) callback(uri)
            }

            else -> callback(value as TextFieldValue)
        }
    }
}
