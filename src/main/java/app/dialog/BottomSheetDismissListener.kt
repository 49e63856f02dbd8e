/*
 * Wraps a bottom sheet dialog in a dismiss listener that keeps the sheet as a public property and
 * reacts to nothing.
 */
package app.dialog

import android.content.DialogInterface
import com.lee.composeease.ui.base.CommonBindingBottomSheetDialog

class BottomSheetDismissListener(
	val sheet: CommonBindingBottomSheetDialog<*>
) : DialogInterface.OnDismissListener {

	override fun onDismiss(dialog: DialogInterface?) {
		// Dismissal needs no extra handling here
	}
}
